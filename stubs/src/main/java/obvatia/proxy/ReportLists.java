/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * The lists the report criteria pages choose from, shared by the managers that serve them
 * (CustomerMgr, GarmentMgr, WebPortalMgr, ProductMgr, ContractMgr): the products on the customers'
 * product lists or in their delivery history, the product groups of these products and the
 * activities performed for the customers, each without repeats, by code, with the texts in the
 * language asked for (else in the plant's language, else as stored).
 */
package obvatia.proxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.DeliveryHistory;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;

class ReportLists
{
	private ReportLists()
	{
	}

	/** The products on the product lists (ProductListPerCustomer) of the customers. */
	static ArrayList<Product> productsOnProductLists(DataStore store, Collection<Long> customerIds, long languageId)
	{
		Map<Long, Product> found = new LinkedHashMap<Long, Product>();
		for (ProductListPerCustomer plp : store.all(ProductListPerCustomer.class))
		{
			if (plp.getProduct() != null && ofCustomers(plp, customerIds))
			{
				found.put(plp.getProduct().getID(), store.load(plp.getProduct().getID(), Product.class));
			}
		}
		return texts(new ArrayList<Product>(found.values()), languageId, 0);
	}

	/** The products delivered to the customers (DeliveryHistory). */
	static ArrayList<Product> productsDelivered(DataStore store, Collection<Long> customerIds, long languageId)
	{
		Map<Long, Product> found = new LinkedHashMap<Long, Product>();
		for (DeliveryHistory line : store.all(DeliveryHistory.class))
		{
			if (line.getProduct() != null && ofCustomers(line, customerIds))
			{
				found.put(line.getProduct().getID(), store.load(line.getProduct().getID(), Product.class));
			}
		}
		return texts(new ArrayList<Product>(found.values()), languageId, 0);
	}

	/** The product groups that hold at least one of the products. */
	static ArrayList<ProductGroup> groupsOf(DataStore store, Collection<Product> products, long languageId, long plantLanguageId)
	{
		ArrayList<ProductGroup> result = new ArrayList<ProductGroup>();
		for (ProductGroup group : store.all(ProductGroup.class))
		{
			boolean holds = false;
			for (Product member : group.getProducts())
			{
				for (Product p : products)
				{
					holds |= member != null && member.getID() == p.getID();
				}
			}
			if (holds)
			{
				result.add(group);
			}
		}
		return texts(result, languageId, plantLanguageId);
	}

	/** The activities performed for the customers (CustomerActivities). */
	static ArrayList<Activity> activities(DataStore store, Collection<Long> customerIds, long languageId, long plantLanguageId)
	{
		Map<Long, Activity> found = new LinkedHashMap<Long, Activity>();
		for (CustomerActivities ca : store.all(CustomerActivities.class))
		{
			if (ca.getActivity() != null && ofCustomers(ca, customerIds))
			{
				found.put(ca.getActivity().getID(), store.load(ca.getActivity().getID(), Activity.class));
			}
		}
		return texts(new ArrayList<Activity>(found.values()), languageId, plantLanguageId);
	}

	/** Whether the object's customer (its property customer) is one of the customers. */
	private static boolean ofCustomers(Object o, Collection<Long> customerIds)
	{
		Object customer = DataStore.property(o, "customer.ID");
		return customer != null && customerIds != null && customerIds.contains(((Number) customer).longValue());
	}

	/** Sorts by code and puts the texts in the language, else the plant's language. */
	private static <T extends PersistentObjectDesc> ArrayList<T> texts(ArrayList<T> list, long languageId, long plantLanguageId)
	{
		for (T po : list)
		{
			CustomerMgr.translate(po, plantLanguageId);
			CustomerMgr.translate(po, languageId);
		}
		return CustomerMgr.sort(list, "code");
	}
}
