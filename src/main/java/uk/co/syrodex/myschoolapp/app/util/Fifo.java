/*
 * Holds a sequence of strings where reads and removals take the most recently added entry, as a
 * stack; both return null when it is empty.
 */
package uk.co.syrodex.myschoolapp.app.util;

import java.util.LinkedList;

public class Fifo {

    private LinkedList<String> fifo = new LinkedList<>();

    public Fifo() {
    }

    public void clear() {
        this.fifo.clear();
    }

    public void addFragment(String titleStr) {
        this.fifo.add(titleStr);
    }

    public String removeAtTop() {
        if (this.fifo.size() == 0)
            return null;
        return this.fifo.removeLast();
    }

    public String getAtTop() {
        if (this.fifo.size() == 0)
            return null;
        return this.fifo.getLast();
    }

}
