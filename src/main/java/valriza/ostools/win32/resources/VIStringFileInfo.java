package valriza.ostools.win32.resources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import valriza.stream.ByteStack;

/**
 * The StringFileInfo block: a header followed by StringTable children that together fill length
 * bytes from start.
 */
public class VIStringFileInfo {
	long length;//		Contains the length, in bytes, of this StringFileInfo structure, including all structures indicated by the Children member.
	long wValueLength;//		Unused. This member is always zero.
	long wType;//		Unused. This member is always zero.
	String szKey;//		Contains the Unicode string StringFileInfo.
	byte[] padding;
	final ArrayList<VIStringTable> children = new ArrayList<>();//		Can contain one or more StringTable structures. The StringTable structure contains language-specific and multilingual strings. Since a file can contain data for multiple languages, an application searching for a specific data item can skip files that don't contain data in the required language by examining the wLanguage and wCodePage members of the StringTable structure.

	public static VIStringFileInfo read(ByteStack stack, HashMap<String, String> replacements) throws IOException {
		long start = stack.getCurrentOffset();
		VIStringFileInfo result = new VIStringFileInfo();

		result.length = stack.popNextUINT16();
		result.wValueLength = stack.popNextUINT16();
		result.wType = stack.popNextUINT16();
		result.szKey = VIUtils.popString(stack);
		result.padding = VIUtils.padTo32Bit(stack);

		// The same as offset < start + length: tables are read until the declared length is used
		// up.
		while (stack.getCurrentOffset() - result.length < start) {
			VIStringTable vist = VIStringTable.read(stack, replacements);
			result.children.add(vist);
		}

		return result;
	}

	/**
	 * Returns the value from the first table, in file order, that has the key, or null if none
	 * does.
	 */
	public String getValueFor(String key) {
		for (VIStringTable table : children) {
			String result = table.getValueFor(key);

			if (result != null) {
				return result;
			}
		}

		return null;
	}
}
