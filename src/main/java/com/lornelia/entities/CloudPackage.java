/*
 * Holds at most one of a VOIPackage or a VDIPackage. Each setter clears the other, so after
 * setVdiPackage the VOI getter returns null.
 */
package com.lornelia.entities;

public class CloudPackage  
{
    private VOIPackage mVoiPackage;
    private VDIPackage mVdiPackage;
    
    public void setVoiPackage(VOIPackage pkg)
    {
        mVoiPackage = pkg;
        mVdiPackage = null;
    }
   
    public VOIPackage getVoiPackage()
    {
        return mVoiPackage;
    }
    
    public void setVdiPackage(VDIPackage pkg)
    {
        mVdiPackage = pkg;
        mVoiPackage = null;
    }
   
    public VDIPackage getVdiPackage()
    {
        return mVdiPackage;
    }
}
