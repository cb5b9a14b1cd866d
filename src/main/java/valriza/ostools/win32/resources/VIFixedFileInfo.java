package valriza.ostools.win32.resources;

import java.io.IOException;
import java.util.HashMap;

import valriza.stream.ByteStack;

/**
 * Parses the fixed part of a version resource at the current stack position: 13 DWORDs (52 bytes)
 * in file order. Only the file version can be rewritten; the other fields are only read.
 */
public class VIFixedFileInfo {
	private long dwSignature;//		Contains the value 0xFEEF04BD.
	private long dwStrucVersion;//		The binary version number of this structure. The high-order word of this member contains the major version number, and the low-order word contains the minor version number.
	//	Version 1.0 is represented as 0x00000001. Versions 1.5, 2.0, 2.5, 3.0, and so on, are represented as 0x00000005, 0x00000002, 0x00000019, 0x00000003, and so on, respectively.
	//	This member must always be equal to the appropriate value for Windows NT and Windows Me/98/95. That is, if the VS_VERSIONINFO structure is for a file in the NT version of the resource file, this value must be 0x0010000; if the file is for the non-NT version, this value must be 0x00010000.
	private long dwFileVersionMS;//		The most significant 32 bits of the file's binary version number. This member is used with dwFileVersionLS to form a 64-bit value used for numeric comparisons.
	private long dwFileVersionLS;//		The least significant 32 bits of the file's binary version number. This member is used with dwFileVersionMS to form a 64-bit value used for numeric comparisons.
	private long dwProductVersionMS;//		The most significant 32 bits of the binary version number of the product with which this file was distributed. This member is used with dwProductVersionLS to form a 64-bit value used for numeric comparisons.
	private long dwProductVersionLS;//		The least significant 32 bits of the binary version number of the product with which this file was distributed. This member is used with dwProductVersionMS to form a 64-bit value used for numeric comparisons.
	private long dwFileFlagsMask;//		Contains a bitmask that specifies the valid bits in dwFileFlags. A bit is set only if its corresponding value is defined for the file.
	private long dwFileFlags;//		Contains a bitmask that specifies the Boolean attributes of the file. This member can include one or more of the following values:
	//		VS_FF_DEBUG 0x00000001L The file contains debugging information or is compiled with debugging features enabled.
	//		VS_FF_INFOINFERRED 0x00000010L The file's version structure was created dynamically; therefore, some of the members in this structure may be empty or incorrect. This flag should never be set in a file's VS_VERSION_INFO data.
	//		VS_FF_PATCHED 0x00000004L The file has been modified and is not identical to the original shipping file of the same version number.
	//		VS_FF_PRERELEASE 0x00000002L The file is a development version, not a commercially released product.
	//		VS_FF_PRIVATEBUILD 0x00000008L The file was not built using standard release procedures. If this flag is set, the StringFileInfo structure should contain a PrivateBuild entry.
	//		VS_FF_SPECIALBUILD 0x00000020L The file was built by the original company using standard release procedures but is a variation of the normal file of the same version number. If this flag is set, the StringFileInfo structure should contain a SpecialBuild entry.
	private long dwFileOS;//		Contains a bitmask that specifies the operating system for which this file was designed. This member can be one of the following values:
	//		Flag	Description 
	//		VOS_UNKNOWN	The file was designed for an unknown operating system.
	//		VOS__WINDOWS32	The file was designed for the Win32 API.
	//		VOS_DOS	The file was designed for the MS-DOS operating system.
	//		VOS_OS216	The file was designed for the 16-bit OS/2 operating system.
	//		VOS_OS232	The file was designed for the 32-bit OS/2 operating system.
	//		VOS_NT	The file was designed for Windows NT.
	//		VOS_WINCE	The file was designed for Windows CE.
	//		The following values are designed for use with a specific base operating system. To create the complete definition, combine one of these values with one of the preceding values. For example, VOS_DOS_WINDOWS32 is an MS-DOS windows application.
	//		VOS_DOS_WINDOWS16	The file was designed for the 16-bit Windows operating system.
	//		VOS_DOS_WINDOWS32	The file was designed for the Win32 API.
	//		VOS_OS216_PM16	The file was designed for the 16-bit Presentation Manager.
	//		VOS_OS232_PM16	The file was designed for the 16-bit Presentation Manager.
	//		VOS_OS232_PM32	The file was designed for the 32-bit Presentation Manager.
	//		VOS_NT_WINDOWS32	The file was designed for the Win32 API.
	private long dwFileType;//		Contains a value that specifies the general type of file. This member can be one of the following values:
	//		Flag	Description 
	//		VFT_UNKNOWN	The file type is unknown to the system.
	//		VFT_APP	The file contains an application.
	//		VFT_DLL	The file contains a dynamic-link library (DLL).
	//		VFT_DRV	The file contains a device driver. If dwFileType is VFT_DRV, dwFileSubtype contains a more specific description of the driver.
	//		VFT_FONT	The file contains a font. If dwFileType is VFT_FONT, dwFileSubtype contains a more specific description of the font file.
	//		VFT_VXD	The file contains a virtual device.
	//		VFT_STATIC_LIB	The file contains a static-link library.
	private long dwFileSubtype;//		Contains a value that specifies the function of the file. The possible values depend on the value of dwFileType. For all values of dwFileType not described in the following list, dwFileSubtype is zero. If dwFileType is VFT_DRV, VFT_FONT, or VFT_VXD, dwFileSubtype contains more information about the file's contents. This member can be one of the following values:
	//		Flag	Description 
	//		VFT2_UNKNOWN	The driver type is unknown by the system.
	//		VFT2_DRV_COMM	The file contains a communications driver.
	//		VFT2_DRV_PRINTER	The file contains a printer driver.
	//		VFT2_DRV_KEYBOARD	The file contains a keyboard driver.
	//		VFT2_DRV_LANGUAGE	The file contains a language driver.
	//		VFT2_DRV_DISPLAY	The file contains a display driver.
	//		VFT2_DRV_MOUSE	The file contains a mouse driver.
	//		VFT2_DRV_NETWORK	The file contains a network driver.
	//		VFT2_DRV_SYSTEM	The file contains a system driver.
	//		VFT2_DRV_INSTALLABLE	The file contains an installable driver.
	//		VFT2_DRV_SOUND	The file contains a sound driver.
	//		VFT2_FONT_RASTER	The file contains a raster font.
	//		VFT2_FONT_VECTOR	The file contains a vector font.
	//		VFT2_FONT_TRUETYPE	The file contains a TrueType font.
	//		If dwFileType is VFT_VXD, dwFileSubtype contains the virtual device identifier included in the virtual device control block.
	private long dwFileDateMS;//		The most significant 32 bits of the file's 64-bit binary creation date and time stamp.
	private long dwFileDateLS;//		The least significant 32 bits of the file's 64-bit binary creation date and time stamp.


	public static VIFixedFileInfo read(ByteStack stack, HashMap<String, String> replacements) throws IOException {
		VIFixedFileInfo result = new VIFixedFileInfo();

		// The (int) cast keeps the stored value in int range to match the int literal 0xFEEF04BD,
		// which Java treats as a negative int. An unsigned long holding the same bits would not
		// compare equal.
		result.dwSignature = (int) stack.popNextUINT32();
		// A wrong signature means the stack is not on this structure, so nothing is read or
		// rewritten past this point.
		if (result.dwSignature != 0xFEEF04BD) {
			throw new IOException("VIFixedFileInfo signature is invalid");
		}

		result.dwStrucVersion = (int) stack.popNextUINT32();

		// Saved so the file version can be rewritten once the whole structure has been read. The
		// MS and LS DWORDs start here, 8 bytes before the product version.
		long fileVersionOffset = stack.getCurrentOffset();
		result.dwFileVersionMS = (int) stack.popNextUINT32();
		result.dwFileVersionLS = (int) stack.popNextUINT32();
		result.dwProductVersionMS = (int) stack.popNextUINT32();
		result.dwProductVersionLS = (int) stack.popNextUINT32();

		result.dwFileFlagsMask = (int) stack.popNextUINT32();
		result.dwFileFlags = (int) stack.popNextUINT32();
		result.dwFileOS = (int) stack.popNextUINT32();
		result.dwFileType = (int) stack.popNextUINT32();
		result.dwFileSubtype = (int) stack.popNextUINT32();
		result.dwFileDateMS = (int) stack.popNextUINT32();
		result.dwFileDateLS = (int) stack.popNextUINT32();

		// Only the "FileVersion" key affects this structure. The same map goes on to the string
		// tables, where that key also replaces the text value.
		if (replacements != null && replacements.get("FileVersion") != null) {
			// The position is saved and restored so reading continues right after dwFileDateLS, as
			// if nothing had been written.
			long offset = stack.getCurrentOffset();
			stack.skipToAddress(fileVersionOffset);
			// The fields of result keep the values read before the write; only the bytes in the
			// stream change.
			VIFixedFileInfo.writeFileVersion(stack, replacements.get("FileVersion"));
			stack.skipToAddress(offset);
		}

		return result;
	}

	/**
	 * Overwrites the two file version DWORDs at the current position from a
	 * "major.minor.build.revision" string. Anything other than exactly four dot-separated parts
	 * writes nothing. A non-numeric part throws NumberFormatException before any byte is written.
	 */
	private static void writeFileVersion(ByteStack stack, String s) throws IOException {
		if (s == null) {
			return;
		}

		String[] parts = s.split("\\.");

		if (parts.length == 4) {
			int major = Integer.parseInt(parts[0]);
			int minor = Integer.parseInt(parts[1]);
			int build = Integer.parseInt(parts[2]);
			int revision = Integer.parseInt(parts[3]);

			//low-order word comes first within each little-endian DWORD
			stack.writeUINT16(minor);
			stack.writeUINT16(major);
			stack.writeUINT16(revision);
			stack.writeUINT16(build);
		}
	}

	@Override
	public String toString() {
		// Example: dwFileVersionMS 0x00010002 and dwFileVersionLS 0x00030004 print as 1.2.3.4. The
		// 0xffff masks drop any sign bits left by the int casts in read.
		int dwFileVersionMajor = (int) ((dwFileVersionMS >> 16) & 0xffff);
		int dwFileVersionMinor = (int) (dwFileVersionMS & 0xffff);
		int dwFileVersionBuild = (int) ((dwFileVersionLS >> 16) & 0xffff);
		int dwFileVersionRev = (int) (dwFileVersionLS & 0xffff);

		return "[VIFixedFileInfo] Binary version is " + dwFileVersionMajor + "." + dwFileVersionMinor + "." + dwFileVersionBuild + "." + dwFileVersionRev;
	}
}
