/*
 * One message with two int ids, a display type, title, rich text, right-button text, two URLs and
 * a test marker. show_type, rbtn_copywriting, url_v23 and h5_url have getters only, so code can't
 * set them through this class.
 */
package com.calrarex.pay.pa.dto;

/** show_type 2: 以 h5_url 打开; is_test "2": 弹框展示 */
public class MsgMessage {

    private int id;
    private int sk_id;
    /**
     * int that reads 0 when absent; this class attaches no meaning to any value.
     */
    private int show_type;
    private String title;
    private String rich_text;
    private String rbtn_copywriting;
    private String url_v23;
    private String h5_url;
    /**
     * is_test is a String, so checks against it must compare text such as "2", not ints.
     */
    private String is_test;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSk_id() {
        return sk_id;
    }

    public void setSk_id(int sk_id) {
        this.sk_id = sk_id;
    }

    public int getShow_type() {
        return show_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRich_text() {
        return rich_text;
    }

    public void setRich_text(String rich_text) {
        this.rich_text = rich_text;
    }

    public String getRbtn_copywriting() {
        return rbtn_copywriting;
    }

    public String getUrl_v23() {
        return url_v23;
    }

    public String getH5_url() {
        return h5_url;
    }

    public String getIs_test() {
        return is_test;
    }

    public void setIs_test(String is_test) {
        this.is_test = is_test;
    }
}
