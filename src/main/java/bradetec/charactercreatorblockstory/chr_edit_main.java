/*
 * An activity that lists the .chr files in a fixed characters folder under external storage in a
 * spinner. When the load button is pressed it reads the selected file, echoes its inner lines into
 * one text view, and pulls out the name, count and data of inventory slots 4 to 28 into two
 * parallel text views. It also owns a MyBilling instance: the instance is created in onCreate,
 * receives activity results, is disposed in onDestroy, and starts the remove-ads purchase from its
 * button.
 */
package bradetec.charactercreatorblockstory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class chr_edit_main extends Activity {

	MyBilling billing;

	/**
	 * The spinner is filled before billing setup starts, and billing must be created here because
	 * onActivityResult and onDestroy dereference it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chr_edit_main);
		this.setSpinner();
		billing = new MyBilling(this);
		billing.onCreate();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MyBilling returns true when its helper consumed the result or has already been disposed,
		// and only otherwise does the base activity see the result.
		if (!billing.onActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onDestroy() {
		billing.onDestroy();
		super.onDestroy();
	}

	public void bremoveadsclick(View view)
	{
		billing.purchaseRemoveAds();
	}

	String[] items;

	public void setSpinner()
	{
		List <String> fileList = new ArrayList <String> ();

		File storageDir = Environment.getExternalStorageDirectory();
		// The leading slash matters because this path's string form is appended directly to the
		// storage root below.
		File charactersPath = new File("/Android/data/com.mindblocks.blocks/files/characters");	  	    	
		
		File charactersDir = new File(storageDir.getAbsolutePath() + charactersPath);
		
		File[] files = charactersDir.listFiles();
		// listFiles returns null when the folder is missing or unreadable, which leaves the
		// spinner empty.
		if (files != null)
		{
			for (File file : files) 				  // read only .chr files and add item to list
			{
				if (file.getName().endsWith(".chr")) 
				{
					fileList.add(file.getName());
				}
			}
		}
		Spinner spinner= findViewById(R.id.spin); //display in spinner
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fileList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	public void bloadclick(View view)
	{
		int i;
		Spinner spin = findViewById(R.id.spin);
		// An empty spinner has no selection, so nothing is loaded.
		if (spin.getSelectedItem() == null)
		{
			return;
		}
		String fileName = spin.getSelectedItem().toString();
		
		File storageDir = Environment.getExternalStorageDirectory();
		File charactersDir = new File(storageDir.getAbsolutePath() + "/Android/data/com.mindblocks.blocks/files/characters");	  	    
		File file = new File(charactersDir, fileName);
		
		// The file is read twice, and this pass only counts lines so the array below can be sized
		// exactly; if reading fails the count is 0 and the parsing loop runs no iterations.
		int lineCount = 0;
		try (FileInputStream istream = new FileInputStream(file)) {
			DataInputStream idata = new DataInputStream(istream);
			BufferedReader ibuffer = new BufferedReader(new InputStreamReader(idata));
			String sLineTemp;

			while((sLineTemp = ibuffer.readLine()) != null)
			{
				lineCount++;
			}
			idata.close();
		}catch (Exception e){
			System.err.println("Count Error: " + e.getMessage());
			lineCount = 0;
		}

		String[] lines = new String [lineCount];
		try (FileInputStream ifstream = new FileInputStream(file)) {
			DataInputStream idatastream = new DataInputStream(ifstream);
			BufferedReader ibuffer = new BufferedReader(new InputStreamReader(idatastream));

			String linebuffer;
			int readIndex = 0;
			while ((linebuffer = ibuffer.readLine()) != null){
				lines[readIndex] = linebuffer;
				readIndex ++;
			}
			idatastream.close();
		}catch (Exception e){
			System.err.println("Read Error: " + e.getMessage());
		}
		
		//display
		TextView invtemp;
		TextView invtemp2;
		invtemp = findViewById(R.id.invtemp);	//txt invn
		invtemp2 = findViewById(R.id.invtemp2);//txt inv
		invtemp.setText("");
		invtemp2.setText("");
		// Only slots 4 to 28 get defaults, with count "0", so parseInt later never sees null for
		// slots the file does not mention.
		String[][] slot = new String[30][3];
		
		for (i=4;i<29;i++)
		{
			slot[i][0] = "";
			slot[i][1] = "0";
			slot[i][2] = "0";
		}
		
		TextView chrFileText = findViewById(R.id.chrfile);//txt chr
		chrFileText.setText("");
		// The first and last lines of the file are skipped.
		for (int x = 1; x < lineCount - 1; x++)
		{
			chrFileText.append(lines[x] + "\n");

			
			if (lines[x].length() > 16)								// inventory check
			{
				//slot values
				for (i=4;i<29;i++)
				{
					// The key is the text from the second character up to the character just
					// before the colon, so "Inventory_count_7":12, gives key Inventory_count_7 and
					// count 12 (the text between colon and comma); names drop one extra character
					// on each side, so "Inventory_name_7":"DIRT", yields DIRT.
					if (lines[x].substring(1, lines[x].indexOf(":")-1).equals("Inventory_name_" + i))
						slot[i][0]= lines[x].substring(lines[x].indexOf(":") + 2, lines[x].indexOf(",") -1);
					
					if (lines[x].substring(1, lines[x].indexOf(":")-1).equals("Inventory_count_" + i))
						slot[i][1]= lines[x].substring(lines[x].indexOf(":") + 1, lines[x].indexOf(","));
					
					// A data entry without a trailing comma, such as the last entry, takes
					// everything after the colon.
					if (lines[x].substring(1, lines[x].indexOf(":")-1).equals("Inventory_data_" + i))
						if (lines[x].contains(","))
							slot[i][2]= lines[x].substring(lines[x].indexOf(":") + 1, lines[x].indexOf(","));
						else
							slot[i][2]= lines[x].substring(lines[x].indexOf(":") + 1);
				}
				
			}
		}
		
		for (i=4; i<29;i++)
		{
			// Only slots with a positive count are shown, with keys in one view and their values
			// in the matching rows of the other.
			if (Integer.parseInt(slot[i][1]) > 0)
			{
				invtemp.append("Inventory_name_" + i + "\n");
				invtemp.append("Inventory_count_" + i + "\n");
				invtemp.append("Inventory_data_" + i + "\n");
				invtemp2.append(slot[i][0] + "\n");
				invtemp2.append(slot[i][1] + "\n");
				invtemp2.append(slot[i][2] + "\n");
				
			}
		}
	}
}
