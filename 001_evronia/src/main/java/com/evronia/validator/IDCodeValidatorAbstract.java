package com.evronia.validator;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.util.ABSUtil;

public abstract class IDCodeValidatorAbstract {

	/**
	 * <p>This static method will validate the id code against the unique ID configuration. It will check the
	 * validity of the <tt>idCode</tt> within the range of minimum and maximum and check the size of the 
	 * <tt>idCode</tt> and, for numeric and hexadecimal formats, check the characters of the <tt>idCode</tt>.
	 * The following are the formats of the <tt>idCode</tt>:</p>
	 * 
	 * <ul>
	 * <li>1 - numeric (digits only, e.g 192718291)</li>
	 * <li>2 - hexadecimal (e.g a12e00c7a)</li>
	 * <li>3 - compared as plain text (e.g A12E00C7A)</li>
	 * </ul>
	 * 
	 * @param uidConfiguration source of the given id code
	 * @param idCode given id code
	 * @param format idCode format
	 * @return true if the {@code idCode} is valid, false otherwise
	 */
	public static boolean doesMatchConfiguration(UniqueIdConfiguration uidConfiguration, String idCode, int format) {
		if (uidConfiguration == null || idCode == null) {
			return false;
		}

		boolean validCodeFlag = false;

		switch (format) {

		case 1:

			// With equal lengths, comparing digit strings as text gives numeric order, e.g. "0042"
			// lies between "0010" and "0100".
			validCodeFlag = 
					(uidConfiguration.getLength() == idCode.length()) && 
					(uidConfiguration.getMinimumRange().compareTo(idCode) <= 0) && 
					(uidConfiguration.getMaximumRange().compareTo(idCode) >= 0) && 
					(ABSUtil.containsJustDigits(idCode));

			break;
			
		case 2:

			// Both checks run before parsing, so only hex strings of the configured length reach
			// Long.valueOf.
			if(!ABSUtil.isHexaNumeric(idCode)) {
				return false;
			}
			
			if(uidConfiguration.getLength() != idCode.length()) {
				return false;
			}
			
			try {

				// A minimum or maximum that is not valid hex also throws NumberFormatException and
				// falls back to the text comparison.
				long minRangeLong = Long.valueOf(uidConfiguration.getMinimumRange(), 16);
				long maxRangeLong = Long.valueOf(uidConfiguration.getMaximumRange(), 16);
				// Up to 15 hex digits always fit in a long; 16 digits above 7fffffffffffffff
				// overflow and throw.
				long idCodeLong = Long.valueOf(idCode, 16);
				
				validCodeFlag = (minRangeLong <= idCodeLong) && (idCodeLong <= maxRangeLong);
				
			} catch(NumberFormatException nfe) {
				// values that don't fit into a long are compared as text
				validCodeFlag = 
						(uidConfiguration.getLength() == idCode.length()) && 
						(uidConfiguration.getMinimumRange().compareTo(idCode) <= 0) && 
						(uidConfiguration.getMaximumRange().compareTo(idCode) >= 0);
			} catch(Exception ex) {
				validCodeFlag = false;
			}

			break;
			
		// No character check here, so any string of the configured length within the text range
		// passes.
		case 3:

			validCodeFlag = 
					(uidConfiguration.getLength() == idCode.length()) && 
					(uidConfiguration.getMinimumRange().compareTo(idCode) <= 0) && 
					(uidConfiguration.getMaximumRange().compareTo(idCode) >= 0);

			break;

		default:
			validCodeFlag = false;
		}

		return validCodeFlag;
	}
}
