package bradetec.charactercreatorblockstory;

public class Global {
	// Global Variables
	public static int petCounter;

	public static  String invslottemp,eqtemp;
	
	public static Boolean isAdsDisabled;
	
	public static  String [][] slot_name= new String[29][2]; 		//stores inventory item name
	
	public static  String [] slot_count= new String[29];			//stores inventory item count
	
	public static  String [] slot_value= new String[29];			//stores inventory item value
	
	public static  String [] slot_data= new String[29];				//stores material data value
	
	public static int [][] slot_marker= new int[29][2]; 		//stores inventory item marker
	
	public static  String [][] eq_name= new String[9][2]; 			//stores equipment item name
	
	public static  String [] eq_count= new String[9];				//stores equipment item count
	
	public static  String [] eq_value= new String[9];				//stores equipment item value
	
	public static  String [] petNameField = new String [15];			//stores pet name
	
	public static  String [] petInv = new String[15];				//stores pet inventory count
	
	public static  String [] petRename = new String[15];			//stores pet custom name
	
	public static  String [] petLevel = new String[15];				//stores pet level
	
	public static  String [] petExp = new String[15];				//stores pet experience
	
	public static  String [] petAttack = new String[15];			//stores pet attack
	
	public static  String [] petFireball = new String[15];			//stores pet special item
	
	public static  String [] petMaxHealth = new String[15];			//stores pet hp max
	
	public static  String [] petCurHealth = new String[15];			//store pet hp current
	
	public static  String [] petHunger = new String[15];			//stores pet hunger
	
	
	

}
