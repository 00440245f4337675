/*
 * Plain holder of parsed X.509 certificate fields, all defaulting to empty strings or zero;
 * toString prints most fields but leaves out pem and subject_cn.
 */
package com.garvira.comm.entry;

public class SPX509Info
{
	public String pem = "";
	public int version = 0;
	public String signature = "";
	public long notBefore = 0;
	public long notAfter = 0;
	public String sn = "";
	public String subject = "";
	public String subject_cn = "";
	public String issuer = "";

	@Override
	public String toString()
	{
		return "SPX509Info[version="+version+", signagure="+signature+
				", notBefore="+notBefore+", notAfter="+notAfter+
			", sn="+sn+", subject="+subject+", issuer="+issuer+"]";				
	}
}
