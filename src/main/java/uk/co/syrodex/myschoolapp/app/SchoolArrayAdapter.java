/*
 * Adapts SchoolBrief items for display and filters them by school name as the user types. Two
 * lists are kept: the base adapter's displayed list, and mSchools, a private copy that every
 * filter pass searches. performFiltering collects case-insensitive substring matches off the UI
 * thread. publishResults then clears the displayed list and refills it with the matches, with all
 * schools for an empty query, or with nothing. addAllExt swaps the source without changing what is
 * shown until the next pass.
 */
package uk.co.syrodex.myschoolapp.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.models.SchoolBrief;

public class SchoolArrayAdapter extends ArrayAdapter<SchoolBrief>
{
    /**
     * Kept apart from the displayed list because publishResults clears that list, which would
     * otherwise lose the schools to search.
     */
    List<SchoolBrief>			mSchools;
    private LayoutInflater	layoutInflater;

    private Filter			mFilter	= new Filter()
                                    {
                                        // A chosen suggestion is turned into its school name, for
                                        // example as the text of an AutoCompleteTextView.
                                        @Override
                                        public String convertResultToString( Object resultValue )
                                        {
                                            return ((SchoolBrief)resultValue).school_name;
                                        }

                                        @Override
                                        protected FilterResults performFiltering( CharSequence charSequence )
                                        {
                                            FilterResults filterResults = new FilterResults();
                                            // A null query leaves values unset and count at zero,
                                            // which publishResults treats as show-all.
                                            if (charSequence != null)
                                            {
                                                List<SchoolBrief> suggestions = new ArrayList<>();
                                                for (SchoolBrief b : mSchools)
                                                {
                                                    // Case-insensitive substring match: query "park"
                                                    // matches "Oak Park" and "Parkside" but not "Elm
                                                    // Road"; an empty non-null query matches every
                                                    // school.
                                                    if (b.school_name.toLowerCase().contains( charSequence.toString().toLowerCase() ))
                                                        suggestions.add( b );
                                                }

                                                filterResults.values = suggestions;
                                                filterResults.count = suggestions.size();
                                            }

                                            return filterResults;
                                        }

                                        @SuppressWarnings( "unchecked" )
                                        @Override
                                        protected void publishResults( CharSequence charSequence, FilterResults filterResults )
                                        {
                                            // Clearing first means the displayed list ends up
                                            // holding exactly one of the outcomes below.
                                            clear();

                                            // Suggestions
                                            if ((filterResults != null) && (filterResults.count > 0))
                                            {
                                                // values is the ArrayList built in performFiltering,
                                                // so the unchecked cast holds.
                                                addAll( (ArrayList<SchoolBrief>)filterResults.values );
                                            }
                                            // Show all
                                            else if (TextUtils.isEmpty( charSequence ))
                                            {
                                                // Reached for a null query, or an empty query when
                                                // mSchools itself is empty.
                                                addAll( mSchools );
                                            }
                                            // No results
                                            else if (!TextUtils.isEmpty( charSequence ) && (filterResults.count == 0))
                                            {
                                                // Query text with zero matches leaves the list
                                                // empty, so no suggestions show.
                                                clear();
                                            }
                                            notifyDataSetChanged();
                                        }
                                    };

    public SchoolArrayAdapter( Context context, int resource )
    {
        super( context, resource );
        // Starts with an empty filter source; addAllExt can supply one later.
        mSchools = new ArrayList<>();
        layoutInflater = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    public SchoolArrayAdapter( Context context, int resource, int textViewResourceId )
    {
        super( context, resource, textViewResourceId );
        mSchools = new ArrayList<>();
    }

    public SchoolArrayAdapter( Context context, int resource, SchoolBrief[] objects )
    {
        // A list the adapter can clear, which the fixed-size view of the array is not.
        super( context, resource, new ArrayList<>( Arrays.asList( objects ) ) );
        // The filter source is a second copy, so clearing the displayed list leaves it intact.
        mSchools = new ArrayList<>();
        if (objects != null)
            for (SchoolBrief s : objects)
                mSchools.add( s );
        layoutInflater = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    public SchoolArrayAdapter( Context context, int resource, int textViewResourceId, SchoolBrief[] objects )
    {
        super( context, resource, textViewResourceId, new ArrayList<>( Arrays.asList( objects ) ) );
        mSchools = new ArrayList<>( Arrays.asList( objects ) );
    }

    public SchoolArrayAdapter( Context context, int resource, List<SchoolBrief> objects )
    {
        // The base adapter is handed the caller's list itself, so clear and addAll in
        // publishResults change that list too; mSchools is copied so filtering still sees the full
        // set.
        super( context, resource, objects );
        mSchools = new ArrayList<>();
        if (objects != null)
            for (SchoolBrief s : objects)
                mSchools.add( s );
        layoutInflater = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    public SchoolArrayAdapter( Context context, int resource, int textViewResourceId, List<SchoolBrief> objects )
    {
        super( context, resource, textViewResourceId, objects );
        // This is the actual list you're working with -- the ArrayAdapter
        // contains a list as well but it is private.
        mSchools = new ArrayList<>();
        if (objects != null)
            mSchools.addAll( objects );
        layoutInflater = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    /**
     * Replaces the filter source only; the displayed items change on the next filter pass. A new
     * list is set, so a filter pass still running keeps the one it began with.
     */
    public void addAllExt( Collection<? extends SchoolBrief> collection )
    {
        // Copies the collection, so later changes by the caller do not reach the filter.
        mSchools = new ArrayList<>( collection );
    }

    @Override
    public Filter getFilter()
    {
        // Returns the same Filter instance on every call.
        return mFilter;
    }
}
