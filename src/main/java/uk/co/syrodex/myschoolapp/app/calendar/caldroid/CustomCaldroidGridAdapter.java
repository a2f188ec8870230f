/*
 * Supplies Caldroid's month grid with date cells of one fixed size. The constructor works out the
 * cell edge in pixels once. getView inflates the square or normal cell layout and forces that size
 * on each newly inflated cell. It then hands every cell, new or recycled, to the inherited
 * customizeTextView to fill in its date content.
 */
package uk.co.syrodex.myschoolapp.app.calendar.caldroid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CellView;

import java.util.Map;

import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

/*
  This class demonstrates how to provide custom UI for date cell
 */
public class CustomCaldroidGridAdapter extends CaldroidGridAdapter {


    /**
     * Edge length in pixels used for both width and height of each cell, converted from 30 dp for
     * the given context.
     */
    private int cellSizePx;
    

    // pass the arguments as it is to CaldroidGridAdapter
    public CustomCaldroidGridAdapter(Context context, int month, int year,
            Map<String, Object> caldroidData,
            Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
        cellSizePx = DimensionUtils.convertDpToPx(30, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellView cellView;

        //For reuse
        if (convertView == null) {
        	int res_id = 0;
            if (squareTextViewCell) {
            	res_id = R.layout.square_date_cell;
            } else {
            	res_id = R.layout.normal_date_cell;
            }
            cellView = (CellView) localInflater.inflate(res_id, parent, false);
            
            // Inflating against the parent without attaching gives the cell the layout params the
            // parent creates, so this cast relies on the parent being an AbsListView.
            AbsListView.LayoutParams mParams = (AbsListView.LayoutParams) cellView.getLayoutParams();
            mParams.width = cellSizePx;
            mParams.height = cellSizePx;
            cellView.setLayoutParams(mParams);
            
        } else {
        	cellView = (CellView) convertView;
        }
        customizeTextView(position, cellView);
        
        return cellView;
    }
}
