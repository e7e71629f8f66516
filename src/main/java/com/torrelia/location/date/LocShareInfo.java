/*
 * Carries one entry of a share list: a user id and nikename, the devsn, devsim and devtype fields,
 * and a checked flag, all stored and returned without conversion.
 */
package com.torrelia.location.date;

public class LocShareInfo {
	private String userid;
	private String nikename;
	/**
	 * Starts false, as a Java boolean field does, until setChecked is called; isChecked reports
	 * the current value.
	 */
	private boolean  checked;  
    private String devsn;
    private String devsim;
    private String devtype;

    public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getNikename() {
		return nikename;
	}
	public void setNikename(String nikename) {
		this.nikename = nikename;
	}
	public boolean isChecked() { 
        return checked; 
    } 

    public void setChecked(boolean checked) { 
        this.checked = checked; 
    }
    
    public String getDevsn() { 
        return devsn; 
    } 

    public void setDevsn(String devsn) { 
        this.devsn = devsn; 
    }
    
    public String getDevsim() { 
        return devsim; 
    } 

    public void setDevsim(String devsim) { 
        this.devsim = devsim; 
    }
    
    public String getDevtype() { 
        return devtype; 
    } 

    public void setDevtype(String devtype) { 
        this.devtype = devtype; 
    }
 
}
