package app.net;

import app.game.LevelData;
import app.game.IconState;
import app.ui.ByteReader;
import app.util.ByteUtil;

import java.util.Collection;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Wire layout: a 4-byte length prefix, then opCode, senderId and kind, then fields chosen by kind.
 * Kinds other than 1 to 5 carry the header only. Readers depend on this exact field order.
 */
public final class Packet{
	public int opCode;
	public int kind;
	public int senderId;
	public int value;
	public int flags;
	public int sequence;
	public String label;
	public int count;
	public int extra;
	public ConcurrentSkipListMap entries;
	public Vector items;
	public LevelData body;
	
	public Packet(int op, int k){
		opCode=op;
		kind=k;
	}

	/**
	 * Kind 2 needs entries and items to be non-null, and kind 3 needs entries and body. Kind 1
	 * writes label before value, which is the order MulticastNode reads back.
	 */
	public final byte[] toBytes() {
		ByteReader byteWriter=new ByteReader(0);
		byteWriter.chunks=new Vector();
		byteWriter.writeInt(opCode);
        byteWriter.writeInt(senderId);
        byteWriter.writeInt(kind);
        if (kind == 1) {
        	byteWriter.writeString(label);
            byteWriter.writeInt(value);
        }else if (kind == 2) {
        	byteWriter.writeInt(flags);
            byteWriter.writeInt(sequence);
            writeEntries(byteWriter);
            int len = items.size();
            byteWriter.writeInt(len);
            for (int i = 0; i < len; ++i) {
            	IconState item = (IconState) items.get(i);
                int ia = item.id;
                int id = item.kind;
                int ii = item.tileId;
                int i3 = item.color;
                String itemStr = item.label;
                byteWriter.writeInt(ia);
                byteWriter.writeInt(id);
                byteWriter.writeInt(ii);
                byteWriter.writeInt(i3);
                byteWriter.writeString(itemStr);
            }
        }else if (kind == 3) {
            this.writeEntries(byteWriter);
            byteWriter.writeInt(body.requestKind);
            byteWriter.writeInt(body.mode);
            byteWriter.writeInt(body.round);
            byteWriter.writeInt(body.leftCount);
            byteWriter.writeInt(body.rightCount);
            byteWriter.writeInt(body.twoTotal);
            byteWriter.writeInt(body.threeTotal);
            byteWriter.writeInt(body.oneKindCount);
            byteWriter.writeInt(body.secondKindCount);
            Vector ja = this.body.tileTypes;
            int len = ja.size();
            byteWriter.writeInt(len);
            for (int i = 0; i < len; ++i) {
            	byteWriter.writeInt((Integer) ja.get(i));
            }
            Vector k = this.body.items;
            len = k.size();
            byteWriter.writeInt(len);
            for (int i = 0; i < len; ++i) {
                IconState item = (IconState)k.get(i);
                int ia = item.id;
                int id = item.kind;
                int ii = item.tileId;
                int i3 = item.color;
                int c = item.state;
                int c2 = item.flags;
                int c3 = item.headerKind;
                int c4 = item.conflict;
                String itemStr = item.label;
                byteWriter.writeInt(ia);
                byteWriter.writeInt(id);
                byteWriter.writeInt(ii);
                byteWriter.writeInt(i3);
                byteWriter.writeInt(c);
                byteWriter.writeInt(c2);
                byteWriter.writeInt(c3);
                byteWriter.writeInt(c4);
                byteWriter.writeString(itemStr);
            }
        }else if (kind == 4) {
            byteWriter.writeInt(value);
            byteWriter.writeString(label);
            byteWriter.writeInt(count);
        }else if (kind == 5) {
        	byteWriter.writeInt(value);
            byteWriter.writeString(label);
            byteWriter.writeInt(extra);
        }
        // 4-byte length prefix followed by all written chunks
        int len = byteWriter.length;
        // The result is filled through byteWriter.position, so the length prefix goes first and
        // the chunks follow in the order they were written.
        byte[] bb=new byte[len+4];
        byte[] buf = ByteUtil.intToBytes(len);
		for (int i = 0; i < 4; ++i) {
			bb[byteWriter.position++] = buf[i];
		}
		for (int i = 0, len2 = ((Vector) byteWriter.chunks).size(); i < len2; ++i) {
			byte[] b = (byte[]) ((Vector) byteWriter.chunks).get(i);
			for (int j2 = 0, len3 = b.length; j2 < len3; ++j2) {
				bb[byteWriter.position++] = b[j2];
			}
		}
		return bb;
	}

	public final void writeEntries(ByteReader byteWriter) {
		// The count and the loop both come from one snapshot. The written length then matches the
		// number of records even if entries changes meanwhile.
		ConcurrentSkipListMap cslm = entries.clone();
		int len = cslm.size();
		byteWriter.writeInt(len);
		for (ClientSession cs : (Collection<ClientSession>) cslm.values()) {
			byteWriter.writeInt(cs.id);
			byteWriter.writeInt(cs.playerColor);
			byteWriter.writeString(cs.name);
		}
	}

	/**
	 * This mirrors writeEntries: a count, then id, playerColor and name for each entry. The map is
	 * replaced, not merged. Entries are keyed by id, so a repeated id keeps the last record read.
	 * An entry takes at least 12 bytes, so a count past the body stops where the bytes end.
	 */
	public final void readEntries(ByteReader byteReader) {
		entries=new ConcurrentSkipListMap();
		int len = byteReader.readInt();
		for (int i = 0; i < len && byteReader.buffer.length - byteReader.position >= 12; ++i) {
			int no=byteReader.readInt();
			ClientSession cs=new ClientSession();
			cs.id=no;
			cs.playerColor=byteReader.readInt();
			cs.name=byteReader.readString();
			entries.put(no, cs);
		}
	}

	/**
	 * Used by the receiver, which fills the fields itself.
	 */
	public Packet() {}
}
