/*
 * Holds one message entry with a numeric id, a message id string, content and a check flag.
 */
package com.torrelia.location.date;

public class MsgShare {
    /**
     * The fields have package access, so classes in this package can read them directly without
     * the accessors.
     */
    int id;
    String msgid;
    String content;
    boolean check;
    public void setID(int id) {
        this.id = id;
    }

    public int getID() {
        return this.id;
    }
    
    public void setMsgID(String msgid) {
        this.msgid = msgid;
    }

    public String getMsgID() {
        return this.msgid;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean getCheck() {
        return this.check;
    }
    
    public void setConten(String conten) {
        this.content = conten;
    }
  
    public String getConten() {
        return this.content;
    }
    
 
}
