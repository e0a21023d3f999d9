/*
 * Robolectric tests of the character editor screen chr_edit_main: which files its spinner lists
 * from the characters folder, what the load button puts into the chrfile, invtemp and invtemp2
 * text views, and how the screen behaves when no folder was created. Each test writes its files
 * before creating the activity, since the spinner is already filled once setup returns. A last
 * test checks ColorTool's tolerance on each channel.
 */
package bradetec.charactercreatorblockstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Environment;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChrEditMainTest {

	static File characters() {
		// Creates the folder so that FileWriter can open files in it.
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.mindblocks.blocks/files/characters");
		dir.mkdirs();
		return dir;
	}

	static void write(File file, String... lines) throws Exception {
		try (FileWriter w = new FileWriter(file)) {
			for (String line : lines) w.write(line + "\n");
		}
	}

	static String text(chr_edit_main activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void opensScreenListingOnlyChrFiles() throws Exception {
		write(new File(characters(), "hero.chr"), "{", "}");
		write(new File(characters(), "miner.chr"), "{", "}");
		// Not listed, since only names ending in .chr count, which leaves a count of 2.
		write(new File(characters(), "notes.txt"), "x");

		chr_edit_main activity = Robolectric.setupActivity(chr_edit_main.class);

		Spinner spin = activity.findViewById(R.id.spin);
		// The listing order is not asserted, so both names are read and compared as a set.
		List<String> names = Arrays.asList((String) spin.getItemAtPosition(0), (String) spin.getItemAtPosition(1));
		assertEquals(2, spin.getCount());
		assertTrue(names.containsAll(Arrays.asList("hero.chr", "miner.chr")));
	}

	@Test
	public void loadShowsFileAndFilledSlotsFromFour() throws Exception {
		// Slot 3 has a count of 9 and slot 4 a count of 0, and both are left out, so only slots 5
		// and 12 appear, in file order.
		write(new File(characters(), "hero.chr"), "{",
				"\"Name\":\"Hero\",",
				"\"Inventory_name_3\":\"Dirt\",", "\"Inventory_count_3\":9,", "\"Inventory_data_3\":0,",
				"\"Inventory_name_4\":\"Stone\",", "\"Inventory_count_4\":0,", "\"Inventory_data_4\":0,",
				"\"Inventory_name_5\":\"Sword\",", "\"Inventory_count_5\":1,", "\"Inventory_data_5\":2,",
				"\"Inventory_name_12\":\"Apple\",", "\"Inventory_count_12\":5,", "\"Inventory_data_12\":0,",
				"}");
		chr_edit_main activity = Robolectric.setupActivity(chr_edit_main.class);

		activity.findViewById(R.id.load).performClick();

		String chrfile = text(activity, R.id.chrfile);
		// The brace lines are dropped, and every other line is kept with a trailing newline.
		assertTrue(chrfile.startsWith("\"Name\":\"Hero\",\n\"Inventory_name_3\""));
		assertTrue(chrfile.endsWith("\"Inventory_data_12\":0,\n"));
		assertEquals("Inventory_name_5\nInventory_count_5\nInventory_data_5\n"
				+ "Inventory_name_12\nInventory_count_12\nInventory_data_12\n", text(activity, R.id.invtemp));
		// invtemp2 holds the values of invtemp's keys in the same order: name, count and data for
		// each slot.
		assertEquals("Sword\n1\n2\nApple\n5\n0\n", text(activity, R.id.invtemp2));
	}

	@Test
	public void loadReadsLastDataLineWithoutComma() throws Exception {
		// The last data line has no trailing comma, and its value 4 must still be read.
		write(new File(characters(), "hero.chr"), "{",
				"\"Inventory_name_7\":\"Torch\",", "\"Inventory_count_7\":3,", "\"Inventory_data_7\":4",
				"}");
		chr_edit_main activity = Robolectric.setupActivity(chr_edit_main.class);

		activity.findViewById(R.id.load).performClick();

		assertEquals("Torch\n3\n4\n", text(activity, R.id.invtemp2));
	}

	@Test
	public void missingFolderListsNothingAndLoadDoesNothing() {
		// No file is written here and characters() is not called, so the folder is not created by
		// this test.
		chr_edit_main activity = Robolectric.setupActivity(chr_edit_main.class);
		Spinner spin = activity.findViewById(R.id.spin);
		assertEquals(0, spin.getCount());

		activity.findViewById(R.id.load).performClick();

		assertEquals("", text(activity, R.id.chrfile));
	}

	@Test
	public void colorsMatchWithinToleranceOnEachChannel() {
		ColorTool tool = new ColorTool();
		assertTrue(tool.closeMatch(Color.rgb(100, 100, 100), Color.rgb(100, 110, 100), 10));
		assertFalse(tool.closeMatch(Color.rgb(100, 100, 100), Color.rgb(100, 111, 100), 10));
	}
}
