/*
 * Adds a fixed padding to chosen sides of each RecyclerView item, in a list or a grid with a given
 * number of columns. Bit flags choose the sides. By default a side is skipped for items on that
 * outer edge of the grid, so space appears only between items, and the four force flags add it on
 * the outer edges as well. getItemOffsets works out each item's row and column edge from its
 * adapter position and the adapter's item count.
 */
package uk.co.syrodex.myschoolapp.app.ui.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class OffsetItemDecorator extends RecyclerView.ItemDecoration
{
	// Flags for the paddingStyleFlags parameter.
	public static final int PADDING_TOP = 1 << 0;
	/**
	 * Flags are separate bits so they can be combined with |, for example PADDING_TOP |
	 * PADDING_BOTTOM.
	 */
	public static final int PADDING_RIGHT = 1 << 1;
	public static final int PADDING_BOTTOM = 1 << 2;
	public static final int PADDING_LEFT = 1 << 3;
	public static final int PADDING_ALL = PADDING_TOP | PADDING_RIGHT | PADDING_BOTTOM | PADDING_LEFT;

	private int padding = 0;
	private int paddingStyleFlags = 0;
	private int columns = 1;
	private boolean forceTopMarginInTopRow = false;
	private boolean forceBottomMarginInBottomRow = false;
	private boolean forceLeftMarginForLeftmost = false;
	private boolean forceRightMarginForRightmost = false;

	public OffsetItemDecorator(int padding, int paddingStyleFlags)
	{
		this(padding, paddingStyleFlags, 1);
	}

	/**
	 * Single-column form; the booleans follow the order top, right, bottom, left.
	 */
	public OffsetItemDecorator(int padding, int paddingStyleFlags, boolean fTopTR, boolean fRightR, boolean fBottomBR, boolean fLeftL)
	{
		this(padding, paddingStyleFlags, 1 , fTopTR, fRightR, fBottomBR, fLeftL);
	}

	public OffsetItemDecorator(int padding, int paddingStyleFlags, int columns)
	{
		this.padding = padding;
		this.paddingStyleFlags = paddingStyleFlags;
		this.columns = columns;
	}

	public OffsetItemDecorator(int padding, int paddingStyleFlags, int columns, boolean fTopTR, boolean fRightR, boolean fBottomBR, boolean fLeftL)
	{
		this(padding, paddingStyleFlags, columns);

		this.forceTopMarginInTopRow = fTopTR;
		this.forceRightMarginForRightmost = fRightR;
		this.forceBottomMarginInBottomRow = fBottomBR;
		this.forceLeftMarginForLeftmost = fLeftL;
	}

	public void setForceTopMarginInTopRow(boolean forceTopMarginInTopRow)
	{
		this.forceTopMarginInTopRow = forceTopMarginInTopRow;
	}

	public void setForceBottomMarginInBottomRow(boolean forceBottomMarginInBottomRow)
	{
		this.forceBottomMarginInBottomRow = forceBottomMarginInBottomRow;
	}

	public void setForceLeftMarginForLeftmost(boolean forceLeftMarginForLeftmost)
	{
		this.forceLeftMarginForLeftmost = forceLeftMarginForLeftmost;
	}

	public void setForceRightMarginForRightmost(boolean forceRightMarginForRightmost)
	{
		this.forceRightMarginForRightmost = forceRightMarginForRightmost;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		int dataSize = parent.getAdapter().getItemCount();
		int viewPosition = parent.getChildAdapterPosition(view);
		// Modulus is used to calculate if column is first/last, it is enhanced slightly to calculate if row is first/last.
		int columnModulus = viewPosition % columns;
		// The last row holds dataSize % columns items, or a full row when that is zero.
		int rowModulus = dataSize % columns;
		boolean firstRow = viewPosition < columns;
		// With 3 columns and 7 items, rowModulus is 1, so only position 6 is in the last row; with
		// 6 items, positions 3 to 5 are.
		boolean lastRow = dataSize - viewPosition <= (rowModulus == 0 ? columns : rowModulus);
		boolean firstColumn;
		boolean lastColumn;

		// In a single column every item is both first and last column, so left and right padding
		// apply only when forced.
		if(columns == 1) // Special case - vertical list.
		{
			firstColumn = true;
			lastColumn = true;
		}
		else
		{
			// For 3 columns, position 4 gives modulus 1, so it is neither first nor last column
			// and gets both left and right padding when those flags are set.
			firstColumn = columnModulus == 0;
			lastColumn = columnModulus == columns - 1;
		}

		// Each side needs its flag bit, plus either an inner position or the matching force flag.
		if((paddingStyleFlags & PADDING_TOP) > 0 && (!firstRow || forceTopMarginInTopRow))
			outRect.top = padding;

		if((paddingStyleFlags & PADDING_RIGHT) > 0 && (!lastColumn || forceRightMarginForRightmost))
			outRect.right = padding;

		if((paddingStyleFlags & PADDING_BOTTOM) > 0 && (!lastRow || forceBottomMarginInBottomRow))
			outRect.bottom = padding;

		if((paddingStyleFlags & PADDING_LEFT) > 0 && (!firstColumn || forceLeftMarginForLeftmost))
			outRect.left = padding;
	}
}
