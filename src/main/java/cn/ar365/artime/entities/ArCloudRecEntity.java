/*
 * Holds an AR content id paired with an inner id, both plain ints read and written through getters
 * and setters with no checks.
 */
package cn.ar365.artime.entities;

public class ArCloudRecEntity {
    private int ar_content_id;
    private int inner_id;

    public int getAr_content_id() {
        return ar_content_id;
    }

    public void setAr_content_id(int ar_content_id) {
        this.ar_content_id = ar_content_id;
    }

    public int getInner_id() {
        return inner_id;
    }

    public void setInner_id(int inner_id) {
        this.inner_id = inner_id;
    }
}
