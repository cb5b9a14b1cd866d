package valriza.ostools.win32.resources;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import valriza.stream.ByteStack;

/**
 * One String entry of a StringTable: a UTF-16LE key and a NUL-terminated UTF-16LE value. The next
 * entry starts on the first 32-bit boundary after length bytes.
 */
public class VIString {
	long length;//		Contains the length, in bytes, of this String structure.
	long wValueLength;//		The size, in words, of the Value member.
	long wType;//		Contains 1 if the data is a string, or 0 if the data is binary.
	String szKey;//		Contains the identifying key of this string.
	byte[] padding;
	String value;//		Contains the requested information about the file as a NUL-terminated string data. Depending on the identifying key in the child structure, the content of this member can contain any of the following values:
	//		Identifying key	Value
	//		Comments	Contains any additional information that should be displayed for diagnostic purposes.
	//		CompanyName	Filled in by an application to specify the name of the company responsible for creating the file.
	//		FileDescription	Contains a text description of the version information file and is used to describe the file in the list boxes of property sheets.
	//		FileVersion	Contains the version number of the file.
	//		InternalName	Contains the internal name of the file, if one exists (for example, a DLL or device driver this member should match the file name without its extension). If the file has no internal name but has a name, this member should contain the original filename, without its extension. If neither name exists, this member contains the file's original name.
	//		LegalCopyright	Contains all legal copyright notices applicable to the file, such as a file's copyright, trademark, or registered trademark. This member should include the year the file was built (for example, "Copyright Microsoft Corporation 1990-1994."). An application can add information to this member or reuse an existing notice. Before changing or adding information, check to ensure this doesn't interfere with the original intent.
	//		LegalTrademarks	Contains any trademarks or registered trademarks applicable to the file, such as a file's trademarks and registered trademarks. An application can add information to this member or reuse an existing notice. Before changing or adding information, check to ensure this doesn't interfere with the original intent.
	//		OriginalFilename	Contains the original filename of the file, not including a path. This information enables an application to determine whether a file has been renamed by a user. The format of the name depends on the file system for which the file was created.
	//		ProductName	Contains the name of the product with which the file is distributed.
	//		ProductVersion	Contains the version of the product with which the file is distributed.
	//		PrivateBuild	Contains information about a private version of the file, such as who built it and why.
	//		SpecialBuild	Contains information about how this version of the file varies from the standard version, such as why it was built.

	public static VIString read(ByteStack stack, HashMap<String, String> replacements) throws IOException {
		long start = stack.getCurrentOffset();
		VIString result = new VIString();

		result.length = stack.popNextUINT16();
		// A zero length would leave the stack where it is, so the parent loops that read until
		// their own length is used up would never advance.
		if (result.length == 0) {
			throw new IOException("Invalid VIString with 0 length");
		}
		result.wValueLength = stack.popNextUINT16();
		result.wType = stack.popNextUINT16();
		result.szKey = VIUtils.popString(stack);
		result.padding = VIUtils.padTo32Bit(stack);

		// Saved so that a replacement is written over the original value in place.
		long valueOffset = stack.getCurrentOffset();
		result.value = VIUtils.popString(stack);

		if (replacements != null) {
			String replacementValue = replacements.get(result.szKey);

			// A replacement never grows the value, so no lengths or offsets in the enclosing
			// structures need updating.
			if (replacementValue != null) {
				if (replacementValue.length() > result.value.length()) {
					replacementValue = replacementValue.substring(0, result.value.length());
				} else {
					// Shorter replacements are padded with spaces to the old length so every old
					// character is overwritten. For example, "1.0" over "2.5.11" becomes "1.0   ".
					replacementValue = padToLength(replacementValue, result.value.length());
				}
				stack.skipToAddress(valueOffset);
				stack.writeData(replacementValue.getBytes(StandardCharsets.UTF_16LE));
			}
		}

		// The position comes from the declared length, not from how much was read. This way the
		// next entry is found no matter where the value ended.
		stack.skipToAddress(start + result.length);
		VIUtils.padTo32Bit(stack);

		return result;
	}

	/**
	 * Appends spaces until the string has newLength chars. A string already that long is returned
	 * unchanged.
	 */
	private static String padToLength(String replacementValue, int newLength) {
		StringBuilder sb = new StringBuilder();
		sb.append(replacementValue);

		while (sb.length() < newLength) {
			sb.append(" ");
		}

		return sb.toString();
	}
}
