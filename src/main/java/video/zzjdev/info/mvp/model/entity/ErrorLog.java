/*
 * Mutable record of the notice with no logic; every string stays null and isError false until the
 * reply or a setter fills them, so a reader must handle missing buttons and prompts.
 */
package video.zzjdev.info.mvp.model.entity;

/**
 * Notice of the app server's "error" call, shown as a dialog with up to three buttons.
 */
public class ErrorLog {
    private boolean isError;
    private String content;
    /**
     * address is raw text; nothing here checks that it is a link.
     */
    private String address;
    /**
     * btn1 to btn3 are independent labels; nothing here ties a button to prompt1, prompt2 or
     * address.
     */
    private String btn1;
    private String btn2;
    private String btn3;
    private String prompt1;
    private String prompt2;
    /**
     * wxCode and wxPublicName share their names with fields of AppConfig but are filled
     * separately, from this reply.
     */
    private String wxCode;
    private String wxPublicName;

    public boolean isError() {
        return isError;
    }

    public void setError(boolean isError) {
        this.isError = isError;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBtn1() {
        return btn1;
    }

    public void setBtn1(String btn1) {
        this.btn1 = btn1;
    }

    public String getBtn2() {
        return btn2;
    }

    public void setBtn2(String btn2) {
        this.btn2 = btn2;
    }

    public String getBtn3() {
        return btn3;
    }

    public void setBtn3(String btn3) {
        this.btn3 = btn3;
    }

    public String getPrompt1() {
        return prompt1;
    }

    public void setPrompt1(String prompt1) {
        this.prompt1 = prompt1;
    }

    public String getPrompt2() {
        return prompt2;
    }

    public void setPrompt2(String prompt2) {
        this.prompt2 = prompt2;
    }

    public String getWxCode() {
        return wxCode;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }

    public String getWxPublicName() {
        return wxPublicName;
    }

    public void setWxPublicName(String wxPublicName) {
        this.wxPublicName = wxPublicName;
    }
}
