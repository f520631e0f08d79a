/*
 * Event carrying the index of a selected tab.
 */
package cn.ar365.artime;

public class TabSelectedEvent {

    public int position;

    public TabSelectedEvent(int position){
        this.position = position;
    }
}
