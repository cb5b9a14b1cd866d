package valriza.ostools.win32.resources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import valriza.stream.ByteStack;

/**
 * One block of strings for a single language and code page. szKey keeps the 8-digit hex key as
 * text.
 */
public class VIStringTable {
	long length;//		Contains the length, in bytes, of this StringTable structure, including all structures indicated by the Children member.
	long wValueLength;//		Unused. This member is always zero.
	long wType;//		Unused. This member is always zero.
	String szKey;//		Contains an 8-digit hexadecimal number stored as a Unicode string. The four most significant digits represent the language identifier. The four least significant digits represent the code page for which the data is formatted. The tables in Code Page Identifiers and Language Identifiers show some of the values that can be used for these digits.
	//		For example, the hexadecimal value, "041e04b0", represents the Thai language (0x41e) and code page 1200 (0x4b0).
	byte[] padding;
	final ArrayList<VIString> children = new ArrayList<>();//	VIString[]: Contains one or more String structures or a single String structure. For each String structure in the file, Version.dll creates a copy of the String structure and its children. For more information about this structure, see StringFileInfo.

	public static VIStringTable read(ByteStack stack, HashMap<String, String> replacements) throws IOException {
		long start = stack.getCurrentOffset();
		VIStringTable result = new VIStringTable();

		result.length = stack.popNextUINT16();
		result.wValueLength = stack.popNextUINT16();
		result.wType = stack.popNextUINT16();
		result.szKey = VIUtils.popString(stack);
		result.padding = VIUtils.padTo32Bit(stack);

		// Reads String entries until the offset reaches start + length. VIString rejects a zero
		// length, so each pass moves the stack forward.
		while (stack.getCurrentOffset() - result.length < start) {
			VIString vis = VIString.read(stack, replacements);
			result.children.add(vis);
		}

		return result;
	}

	/**
	 * Exact, case-sensitive key match. The first match wins, and null means no entry has that key.
	 */
	public String getValueFor(String key) {
		for (VIString str : children) {
			if (str.szKey != null && str.szKey.equals(key)) {
				return str.value;
			}
		}

		return null;
	}
}
