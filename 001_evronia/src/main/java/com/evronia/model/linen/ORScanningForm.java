package com.evronia.model.linen;

import obvatia.bl.PersistentObject;
import obvatia.bl.ors.OrderedUsedORPack;
import obvatia.bl.product.WebOrderLine;

import com.evronia.model.FormBasic;

import java.util.ArrayList;

/**
 * The OR packs scanned and not yet ordered (uniqueItems), their summary per product and distribution
 * point (webOrderLines), the ID code in the scan field and the line and pack of the last scan.
 */
public class ORScanningForm extends FormBasic {
	private String scannedID;
	private ArrayList<OrderedUsedORPack> uniqueItems;
	private ArrayList<WebOrderLine> webOrderLines;
	private WebOrderLine currentWebOrderLine;
	private OrderedUsedORPack currentOrderedUsedORPack;

	public String getScannedID() {
		return scannedID;
	}

	public void setScannedID(String scannedID) {
		this.scannedID = scannedID;
	}

	public ArrayList<OrderedUsedORPack> getUniqueItems() {
		return uniqueItems;
	}

	public void setUniqueItems(ArrayList<OrderedUsedORPack> uniqueItems) {
		this.uniqueItems = uniqueItems;
	}

	public ArrayList<WebOrderLine> getWebOrderLines() {
		return webOrderLines;
	}

	public void setWebOrderLines(ArrayList<WebOrderLine> webOrderLines) {
		this.webOrderLines = webOrderLines;
	}

	public void setCurrentWebOrderLine(WebOrderLine currentWebOrderLine) {
		this.currentWebOrderLine = currentWebOrderLine;
	}

	public void setCurrentOrderedUsedORPack(OrderedUsedORPack currentOrderedUsedORPack) {
		this.currentOrderedUsedORPack = currentOrderedUsedORPack;
	}

	/**
	 * Adds the current line to the scan summary: one more of its product (size, finishing method)
	 * for its distribution point. A pack the scans already hold (the page opened again) is not
	 * counted twice.
	 */
	public void addWebOrderLine() {
		// Order matters. Call this before addOrderedUsedORPackScanned, because once the pack is in
		// the scans this returns at once and the line is never counted.
		if (isScanned(currentOrderedUsedORPack)) {
			return;
		}
		if (webOrderLines == null) {
			webOrderLines = new ArrayList<WebOrderLine>();
		}
		WebOrderLine line = findWebOrderLine(currentWebOrderLine);
		if (line == null) {
			// A first scan of this product starts at 1. The current line object itself becomes the
			// summary line.
			currentWebOrderLine.setQuantityOrdered(1);
			webOrderLines.add(currentWebOrderLine);
		} else {
			line.setQuantityOrdered(line.getQuantityOrdered() + 1);
		}
	}

	/**
	 * Takes one of the current line's product off the summary (the line goes when none is left)
	 * and the current pack off the scans.
	 */
	public void removeWebOrderLine() {
		WebOrderLine line = findWebOrderLine(currentWebOrderLine);
		if (line != null) {
			line.setQuantityOrdered(line.getQuantityOrdered() - 1);
			if (line.getQuantityOrdered() <= 0) {
				// Removes that very object, by identity rather than equals, so another line that
				// compares equal stays.
				webOrderLines.removeIf(l -> l == line);
			}
		}
		if (uniqueItems != null && currentOrderedUsedORPack != null) {
			// Matches by the pack's ID code. If no scanned pack matches, nothing is removed.
			uniqueItems.remove(getOrderedUsedORPackScanned(currentOrderedUsedORPack.getOrPackIDCode()));
		}
		// Runs even when no line matched, so the next scan starts with no current line or pack.
		resetFields();
	}

	/** Adds the current pack to the scans, unless they hold it already. */
	public void addOrderedUsedORPackScanned() {
		if (uniqueItems == null) {
			uniqueItems = new ArrayList<OrderedUsedORPack>();
		}
		if (!isScanned(currentOrderedUsedORPack)) {
			uniqueItems.add(currentOrderedUsedORPack);
		}
	}

	private boolean isScanned(OrderedUsedORPack ouorp) {
		if (uniqueItems == null || ouorp == null) {
			return false;
		}
		for (OrderedUsedORPack scanned : uniqueItems) {
			// Packs count as the same when their IDs are equal, even if they are different
			// objects.
			if (scanned.getID() == ouorp.getID()) {
				return true;
			}
		}
		return false;
	}

	/** The scanned pack with that ID code, or null. */
	public OrderedUsedORPack getOrderedUsedORPackScanned(String idCode) {
		if (uniqueItems != null && idCode != null) {
			for (OrderedUsedORPack ouorp : uniqueItems) {
				// Only the argument is trimmed. For example, " A1 " finds the pack with code "A1",
				// but a stored code with spaces is never matched.
				if (idCode.trim().equals(ouorp.getOrPackIDCode())) {
					return ouorp;
				}
			}
		}
		return null;
	}

	/** Forgets the current line and pack. */
	public void resetFields() {
		currentWebOrderLine = null;
		currentOrderedUsedORPack = null;
	}

	private WebOrderLine findWebOrderLine(WebOrderLine wol) {
		if (webOrderLines == null || wol == null) {
			return null;
		}
		for (WebOrderLine line : webOrderLines) {
			if (same(line.getProduct(), wol.getProduct()) && same(line.getSizeDefinition(), wol.getSizeDefinition())
					&& same(line.getFinishingMethod(), wol.getFinishingMethod()) && same(line.getDistributionPoint(), wol.getDistributionPoint())) {
				return line;
			}
		}
		return null;
	}

	private static boolean same(PersistentObject a, PersistentObject b) {
		// Two nulls match. A null and a non-null never match. Otherwise the IDs decide.
		return a == null ? b == null : b != null && a.getID() == b.getID();
	}
}
