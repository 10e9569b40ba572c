package enterepknl;

import common.db.DBManipulation1;

import java.sql.Timestamp;
import java.util.UUID;

/**
 * Messages to users (tbt_msg).
 */
public class MsgSesEJBBean {

	public MsgSesEJBBean() {
	}

	/**
	 * Stores one message and returns its id. A blank id is generated; c_snddate is now.
	 * Callers pass ("", "L", "S", "System", receiver, text, "", "", "", "业务消息", "N").
	 */
	public String msgSnd(String id, String typ, String mode, String sender, String receiver, String content,
			String ex1, String ex2, String ex3, String cls, String readflg) throws Exception {
		if (id == null || id.trim().equals(""))
			id = UUID.randomUUID().toString();
		DBManipulation1.update("insert into tbt_msg (c_msgid, c_msgtyp, c_sndmod, c_sender, c_receiver, c_content,"
				+ " c_ex1, c_ex2, c_ex3, c_msgcls, c_readflg, c_snddate) values (?,?,?,?,?,?,?,?,?,?,?,?)",
				id, typ, mode, sender, receiver, content, ex1, ex2, ex3, cls, readflg,
				new Timestamp(System.currentTimeMillis()));
		return id;
	}
}
