/*
 * Holds the id of a read message; MessagesFragment compares these ids with the fetched messages.
 */
package uk.co.syrodex.myschoolapp.app.messages;

public class ReadMessage {

    private long id;

    public ReadMessage(long id) {
        this.id = id;
    }

    public ReadMessage() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

}
