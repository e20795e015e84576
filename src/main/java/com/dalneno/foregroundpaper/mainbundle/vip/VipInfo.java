/*
 * Membership snapshot holding a term string and a negated flag for each tier, where notGeneral or
 * notSuper set to true means the user lacks that tier.
 */
package com.dalneno.foregroundpaper.mainbundle.vip;

public class VipInfo {
    
    public String generalTerm;
    public boolean notGeneral;
    public String superTerm;
    public boolean notSuper;
    
    public VipInfo(String generalTerm, boolean notGeneral, String superTerm, boolean notSuper) {
        this.generalTerm = generalTerm;
        this.notGeneral = notGeneral;
        this.superTerm = superTerm;
        this.notSuper = notSuper;
    }
}
