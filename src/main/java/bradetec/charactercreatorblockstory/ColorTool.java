/*
 * Compares two colors channel by channel and returns true only when red, green and blue each
 * differ by at most tolerance, ignoring alpha.
 */
package bradetec.charactercreatorblockstory;

import android.graphics.Color;

public class ColorTool {
	
	public boolean closeMatch (int c1, int c2, int tolerance){

	if (Math.abs(Color.red(c1) - Color.red(c2)) > tolerance) return false;
	if (Math.abs(Color.green(c1) - Color.green(c2)) > tolerance) return false;
	if (Math.abs(Color.blue(c1) - Color.blue(c2)) > tolerance) return false;
	
	return true;

	}

	
}
