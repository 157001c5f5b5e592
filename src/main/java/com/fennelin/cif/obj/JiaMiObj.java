/*
 * Splits a string at '.' and builds a BaseStruct from the first part and an ENCObj from the
 * second.
 */
package com.fennelin.cif.obj;

public class JiaMiObj {
	//明文
	private BaseStruct base;
	
	//密文
	private ENCObj enc;
	
	public JiaMiObj(String pURL)throws Exception{
		if(pURL!=null && !"".equals(pURL)){
			base = new BaseStruct(null);
			enc = new ENCObj(null);
		}

		// Parts after the second are ignored. With fewer than two parts, as for "abc" or "abc.",
		// both objects are built from null.
		String[] as = pURL.split("\\.");
		if(as!=null && as.length>=2){
			base = new BaseStruct(as[0]);
			enc = new ENCObj(as[1]);
		}else{
			base = new BaseStruct(null);
			enc = new ENCObj(null);
		}
	}

	public BaseStruct getBase() {
		return base;
	}

	public void setBase(BaseStruct base) {
		this.base = base;
	}

	public ENCObj getEnc() {
		return enc;
	}

	public void setEnc(ENCObj enc) {
		this.enc = enc;
	}

	@Override
	public String toString() {
		return "JiaMiObj [i=" + base + ", j=" + enc + "]";
	}
}
