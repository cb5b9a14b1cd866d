package valriza.progtools;

import java.util.Properties;

public class PropsPrintingUtil {
	/**
	 * Prints each property as key=value on a line of its own.
	 */
	public static void printPropertiesLined(Properties props) {
		// stringPropertyNames includes defaults and skips non-String entries. Its order is not
		// fixed.
		for (String key : props.stringPropertyNames()) {
			System.out.println(key + "=" + props.getProperty(key));
		}
	}
}
