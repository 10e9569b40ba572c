package trade.baseinfo;

import java.util.Vector;

/**
 * The steps of one flow: a Vector of TradeflowsettingData ordered by step.
 */
public class TradeflowsettingBean implements java.io.Serializable {
	private Vector vector = new Vector();

	public TradeflowsettingBean(Vector vector) {
		if (vector != null)
			this.vector = vector;
	}

	/** Never null; empty for an unknown flow. */
	public Vector getVector() {
		return vector;
	}
}
