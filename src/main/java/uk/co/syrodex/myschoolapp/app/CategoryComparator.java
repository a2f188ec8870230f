/*
 * Sorts categories by ascending category_order; the two tab titles are stored but play no part in
 * the comparison.
 */
package uk.co.syrodex.myschoolapp.app;

import java.util.Comparator;

public class CategoryComparator implements Comparator<Category>{


	private String allTabTitle;
	private String keyDatesTabTitle;

	public CategoryComparator(final String allTabTitle, final String keyDatesTabTitle) {
		this.allTabTitle = allTabTitle;
		this.keyDatesTabTitle = keyDatesTabTitle;
	}

	@Override
	public int compare(Category c1, Category c2) {

		return c1.category_order.compareTo(c2.category_order);

	}


}
