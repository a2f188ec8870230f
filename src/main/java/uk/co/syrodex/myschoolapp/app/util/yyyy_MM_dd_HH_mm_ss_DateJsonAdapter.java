package uk.co.syrodex.myschoolapp.app.util;

import java.text.SimpleDateFormat;

/**
 * Date adapter for values serialized with format yyyy-MM-dd'T'HH:mm:ssZ
 */
public class yyyy_MM_dd_HH_mm_ss_DateJsonAdapter extends AbstractDateJsonAdapter {

    /**
     * SimpleDateFormat is not thread-safe, so one adapter instance must not be used from several
     * threads at once.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    @Override
    protected SimpleDateFormat getDateFormat() {
        return dateFormat;
    }
}
