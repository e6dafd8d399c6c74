package com.evronia.comparator;

import obvatia.bl.delivery.InternetOrderLine;

import java.util.Comparator;

// Reglas de comparación:
//  1 -> Secuencia ASC -> Si las secuencias son iguales por Código en ASC
public class InternetOrderLineComparator implements Comparator<InternetOrderLine> {
	
	@SuppressWarnings("boxing")
	public int compare(InternetOrderLine line1, InternetOrderLine line2) {
		// Null lines sort before any non-null line; two nulls are equal.
		if ((line1 == null) && (line2 == null)) {
			return 0;
		} else if ((line1 == null) && (line2 != null)) {
			return -1;
		} else if ((line1 != null) && (line2 == null)) {
			return 1;
		}
		
		// Ordenación por Secuencia
		if (line1.getCountSequence() > line2.getCountSequence()) {
			return 1;
		} else if (line1.getCountSequence() < line2.getCountSequence()) {
			return -1;
		} else { // Las secuencias son iguales, la ordenación es por Código
			return line1.getProduct().getCode().compareTo(line2.getProduct().getCode());
		}
	}

}
