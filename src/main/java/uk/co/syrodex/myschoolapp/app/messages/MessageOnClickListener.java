package uk.co.syrodex.myschoolapp.app.messages;

import uk.co.syrodex.myschoolapp.app.models.PushMessageExt;

/**
 * Implemented by the host activity to open a message tapped in the messages list.
 */
public interface MessageOnClickListener {
    /**
     * Called with the PushMessageExt behind the tapped row.
     */
    void onMessageClicked(PushMessageExt message);
}
