/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * The product manager: what the customers' product lists offer of sizes, finishing methods and
 * modifications, on the store.
 */
package obvatia.proxy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.bl.product.ProductModificationGroup;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SupplierProduct;
import obvatia.exceptions.ExhaustedResultSetException;

public class ProductMgr extends GenericMgr
{
	public ProductMgr(DataStore store)
	{
		super(store);
	}

	/**
	 * The sizes of the product on the customer's product list, by code, described in the
	 * language: the stored ProductSize of the size's ID where there is one, else one made from
	 * the size definition. The web user's size selection is left to the caller.
	 */
	public ArrayList<ProductSize> getSizeDefinitionsForWeb(long productId, long customerId, long languageId, int sizeSelection)
	{
		Map<Long, ProductSize> sizes = new LinkedHashMap<Long, ProductSize>();
		for (ProductListPerCustomer plpc : productList(customerId, productId))
		{
			Object size = DataStore.property(plpc, "sizeDefinition");
			if (!(size instanceof SizeDefinition) || sizes.containsKey(((SizeDefinition) size).getID()))
			{
				continue;
			}
			SizeDefinition sd = (SizeDefinition) size;
			ProductSize ps;
			if (store.exists(sd.getID(), ProductSize.class))
			{
				ps = store.load(sd.getID(), ProductSize.class);
			}
			else
			{
				ps = new ProductSize(sd.getID());
				copyTexts(sd, ps);
			}
			CustomerMgr.translate(ps, languageId);
			sizes.put(ps.getID(), ps);
		}
		return CustomerMgr.sort(new ArrayList<ProductSize>(sizes.values()), "code");
	}

	/** The finishing methods on the customer's product list for product and size (any size for an ID not positive), by code. */
	public ArrayList<ProductFinishingMethod> getFinishingMethodsForWeb(long customerId, long productId, long sizeId, long languageId)
	{
		Map<Long, ProductFinishingMethod> methods = new LinkedHashMap<Long, ProductFinishingMethod>();
		for (ProductListPerCustomer plpc : productList(customerId, productId))
		{
			Object fm = DataStore.property(plpc, "finishingMethod");
			if (!(fm instanceof FinishingMethod) || !CustomerMgr.idMatches(plpc, "sizeDefinition.ID", sizeId)
					|| methods.containsKey(((FinishingMethod) fm).getID()))
			{
				continue;
			}
			ProductFinishingMethod pfm;
			if (fm instanceof ProductFinishingMethod)
			{
				pfm = (ProductFinishingMethod) fm;
			}
			else
			{
				pfm = new ProductFinishingMethod(((FinishingMethod) fm).getID());
				copyTexts((FinishingMethod) fm, pfm);
			}
			CustomerMgr.translate(pfm, languageId);
			methods.put(pfm.getID(), pfm);
		}
		return CustomerMgr.sort(new ArrayList<ProductFinishingMethod>(methods.values()), "code");
	}

	/**
	 * The billing method (ProductListPerCustomer.billingMethod) of the customer's product list
	 * line for product, size and finishing method; ExhaustedResultSetException when there is no
	 * such line.
	 */
	public int getPLPCBillingMethod(long customerId, long productId, long sizeId, long finishingMethodId)
	{
		for (ProductListPerCustomer plpc : productList(customerId, productId))
		{
			if (CustomerMgr.idMatches(plpc, "sizeDefinition.ID", sizeId) && CustomerMgr.idMatches(plpc, "finishingMethod.ID", finishingMethodId))
			{
				Object method = DataStore.property(plpc, "billingMethod");
				return method instanceof Number ? ((Number) method).intValue() : 0;
			}
		}
		throw new ExhaustedResultSetException("No product list line of customer " + customerId + " for product " + productId);
	}

	/** The product's modification groups (ProductModificationGroup.product), by sequence number. */
	public ArrayList<ProductModificationGroup> getAllModificationGroupsForProduct(long productId, boolean option)
	{
		return CustomerMgr.sort(store.find(ProductModificationGroup.class, "product.ID", productId), "sequenceNumber");
	}

	/**
	 * The modifications (Modification.productModificationGroup) of the product's modification
	 * group with that sequence number, by code.
	 */
	public ArrayList<Modification> getModificationsOfProduct(long productId, int groupSequenceNumber, boolean option, int option2)
	{
		ArrayList<Modification> result = new ArrayList<Modification>();
		for (ProductModificationGroup group : getAllModificationGroupsForProduct(productId, false))
		{
			if (group.getSequenceNumber() == groupSequenceNumber)
			{
				result.addAll(store.find(Modification.class, "productModificationGroup.ID", group.getID()));
			}
		}
		return CustomerMgr.sort(result, "code");
	}

	/** The product; ExhaustedResultSetException when there is none. */
	public Product getProduct(Long productId)
	{
		return store.load(productId, Product.class);
	}

	/** The product with its texts (and long descriptions); ExhaustedResultSetException when there is none. */
	public Product getProductInfo(long productId)
	{
		return store.load(productId, Product.class);
	}

	/** The supplier's data for the product, or null. */
	public SupplierProduct getSupplierProductForWeb(long productId)
	{
		ArrayList<SupplierProduct> found = store.find(SupplierProduct.class, "product.ID", productId);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Whether products of the employment have a product conversion at the new customer: the stand-in keeps no product conversions. */
	public boolean checkProductConversionForMoveWearerEmployment(long newCustomerId, long wearerEmploymentId)
	{
		throw new UnsupportedOperationException("checkProductConversionForMoveWearerEmployment: not served by the stand-in");
	}

	private ArrayList<ProductListPerCustomer> productList(long customerId, long productId)
	{
		ArrayList<ProductListPerCustomer> result = new ArrayList<ProductListPerCustomer>();
		for (ProductListPerCustomer plpc : store.find(ProductListPerCustomer.class, "customer.ID", customerId))
		{
			if (CustomerMgr.idMatches(plpc, "product.ID", productId))
			{
				result.add(plpc);
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private static void copyTexts(PersistentObjectDesc from, PersistentObjectDesc to)
	{
		to.setCode(from.getCode());
		to.setDescription(from.getDescription());
		to.setAllDescriptions(new ArrayList<Object>(from.getAllDescriptions()));
	}

	/**
	 * The product groups of the products on the customer's product list, by code, described in
	 * the language (else the plant's language).
	 */
	public ArrayList<obvatia.bl.product.ProductGroup> getAllProductGroupsForCustomer(long customerId, long languageId, long plantLanguageId)
	{
		ArrayList<Long> customerIds = new ArrayList<Long>();
		customerIds.add(customerId);
		return ReportLists.groupsOf(store, ReportLists.productsOnProductLists(store, customerIds, 0), languageId, plantLanguageId);
	}

	/** The sizes of the product delivered to the customer (its delivery history), by code, described in the language. */
	public ArrayList<SizeDefinition> getAllSizesForWebAvgDelivery(long customerId, long productId, long languageId)
	{
		Map<Long, SizeDefinition> sizes = new LinkedHashMap<Long, SizeDefinition>();
		for (obvatia.bl.delivery.DeliveryHistory line : store.find(obvatia.bl.delivery.DeliveryHistory.class, "customer.ID", customerId))
		{
			if (line.getProduct() != null && line.getProduct().getID() == productId && line.getSizeDefinition() != null)
			{
				SizeDefinition size = store.load(line.getSizeDefinition().getID(), SizeDefinition.class);
				CustomerMgr.translate(size, languageId);
				sizes.put(size.getID(), size);
			}
		}
		return CustomerMgr.sort(new ArrayList<SizeDefinition>(sizes.values()), "code");
	}

	// ---------------------------------------------------------------- residential products (PWBMgr does the work)

	/** The business unit processing the product for the customer, or null. */
	public obvatia.bl.plant.BusinessUnit getProcessingBUByProductGroup(long productId, long customerId)
	{
		return ProxyAppServer.getInstance().getPWBMgr().processingBusinessUnitOfProduct(productId, customerId);
	}

	/** The ID of the size (not "*") on the customer's product list for product and finishing method, or -1. */
	public long getFirstSizeNotStar(long customerId, long productId, long finishingMethodId)
	{
		return ProxyAppServer.getInstance().getPWBMgr().firstSizeNotStar(customerId, productId, finishingMethodId);
	}

	/** The product's first size. */
	public SizeDefinition getFirstSize(long productId)
	{
		return ProxyAppServer.getInstance().getPWBMgr().firstSize(productId);
	}

	/** Every colour, described in the language. */
	public ArrayList<obvatia.bl.product.Color> getAllColorsForWeb(long languageId)
	{
		return ProxyAppServer.getInstance().getPWBMgr().allDescribed(obvatia.bl.product.Color.class, languageId);
	}

	/** Every washing process, described in the language. */
	public ArrayList<obvatia.bl.product.WashingProcess> getAllWashingProcesForWeb(long languageId, long productId)
	{
		return ProxyAppServer.getInstance().getPWBMgr().allDescribed(obvatia.bl.product.WashingProcess.class, languageId);
	}

	/** The finishing methods of the product on the customer's product list, described in the language. */
	public ArrayList<FinishingMethod> getFinishingMethodsPerProduct(long customerId, long productId, long languageId, boolean option)
	{
		return ProxyAppServer.getInstance().getPWBMgr().residentialFinishingMethods(customerId, productId, languageId);
	}

	/** The products on the customer's product list, described in the language. */
	public ArrayList<Product> getAllResidentialProductsForPwbWeb(long customerId, long languageId)
	{
		return ProxyAppServer.getInstance().getPWBMgr().residentialProducts(customerId, languageId);
	}

	/** The finishing methods on the customer's product list (of the product; -1: all), described in the language. */
	public ArrayList<FinishingMethod> getAllFinishingMethodsForPwbWeb(long customerId, long productId, long languageId)
	{
		return ProxyAppServer.getInstance().getPWBMgr().residentialFinishingMethods(customerId, productId, languageId);
	}
}
