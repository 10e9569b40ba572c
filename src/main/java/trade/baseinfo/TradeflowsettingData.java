package trade.baseinfo;

/**
 * One step of a trade flow setting (a tbs_tradeflowset row).
 */
public class TradeflowsettingData implements java.io.Serializable {
	private String tacheseqno = "";	//步骤号
	private String appman = "";	//审批人: "u1,u2,*" ('*' = the owner's department manager first)

	public TradeflowsettingData(String tacheseqno, String appman) {
		this.tacheseqno = tacheseqno == null ? "" : tacheseqno.trim();
		this.appman = appman == null ? "" : appman;
	}

	/** c_appman, never null. */
	public String getAppman() {
		return appman;
	}

	/** String.valueOf(c_tacheseqno), e.g. "2". */
	public String getTacheseqno() {
		return tacheseqno;
	}
}
