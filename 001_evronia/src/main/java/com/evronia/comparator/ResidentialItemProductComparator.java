package com.evronia.comparator;

import obvatia.dto.pwb.DTOUniqueResidentialItem;

import java.util.Comparator;

/**
 * Implementación de comparator de DTOUniqueResidentialItem.
 * 
 * Reglas de comparación:
 * 1 -> Código ASC -> Si los códigos son iguales
 * 2 # Código ASC -> Si los identificadores tienen distinta longitud -> La menor longitud gana
 * 3 # Código ASC -> Si los identificadores tienen la misma longitud -> alfabéticamente
 *
 */
public class ResidentialItemProductComparator implements
		Comparator<DTOUniqueResidentialItem> {

	/**
	 * Ordenación por el código del producto
	 */
	@Override
	public int compare(DTOUniqueResidentialItem prod1,
			DTOUniqueResidentialItem prod2) {

		// A null item and an item with a null code are treated alike here: both sort before any
		// item with a code.
		String prodCode1 = (prod1 != null && prod1.getProductCode() != null) ? prod1
				.getProductCode() : null;
		String prodCode2 = (prod2 != null && prod2.getProductCode() != null) ? prod2
				.getProductCode() : null;
		if ((prodCode1 == null) && (prodCode2 != null)) {
			return -1;
		} else if ((prodCode1 != null) && (prodCode2 == null)) {
			return 1;
		}

		// Stays 0 when both codes are null, so the tie-break below also runs for that case.
		int compare = 0;
		if ((prodCode1 != null) && (prodCode2 != null)) {
			compare = prod1.getProductCode().compareTo(prod2.getProductCode());
		}
		// Si los códigos son iguales, hay que desempatar
		if (compare == 0) {
			// If only one item is null, its primary ID is still read below.
			if ((prod1 == null) && (prod2 == null)) {
				return 0;
			}
			// Shorter primary IDs come first, so "9" sorts before "10"; only equal lengths fall
			// back to string order.
			if (prod1.getPrimaryID().length() > prod2.getPrimaryID().length()) {
				return 1;
			} else if (prod1.getPrimaryID().length() < prod2.getPrimaryID()
					.length()) {

				return -1;
			} else {
				return prod1.getPrimaryID().compareTo(prod2.getPrimaryID());
			}
		}

		return compare;
	}
}
