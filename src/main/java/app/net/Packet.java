/*
 * Holds one game message and turns it into the byte layout the network code sends: a 4-byte length
 * prefix, then opCode, senderId and kind, then a body chosen by kind. Kinds 1, 4 and 5 carry a
 * label with int values. Kind 2 carries player entries and icon items, and kind 3 carries player
 * entries plus a LevelData snapshot. writeEntries writes the player-entry block that kinds 2 and 3
 * share, and readEntries rebuilds entries from such a block.
 */
package app.net;

import app.game.LevelData;
import app.game.IconState;
import app.ui.ByteReader;
import app.util.ByteUtil;

import java.util.Collection;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

public final class Packet{
	public int opCode;
	/**
	 * Selects the body that toBytes writes: kinds 1 to 5 each have a layout, and any other value
	 * sends the header alone.
	 */
	public int kind;
	/**
	 * SendTask overwrites this with the target client's id just before each send.
	 */
	public int senderId;
	public int value;
	public int evilCount;
	public int goodCount;
	public String label;
	public int vote;
	public int questCard;
	/**
	 * Holds ClientSession values and must be non-null for kinds 2 and 3.
	 */
	public ConcurrentSkipListMap entries;
	/**
	 * Holds IconState objects and must be non-null for kind 2.
	 */
	public Vector items;
	/**
	 * Must be non-null for kind 3.
	 */
	public LevelData body;
	
	public Packet(int op, int k){
		opCode=op;
		kind=k;
	}

	/**
	 * Writes the header and body through the ByteReader's chunk list, then copies the chunks
	 * behind a prefix holding byteWriter.length. The prefix counts the body only, since the array
	 * is length plus 4. The copy fills the array exactly only when position starts at 0 and length
	 * equals the total size of the chunks.
	 */
	public final byte[] toBytes() {
		ByteReader byteWriter=new ByteReader(0);
		byteWriter.chunks=new Vector();
		byteWriter.writeInt(opCode);
        byteWriter.writeInt(senderId);
        byteWriter.writeInt(kind);
        // Kind 1 is the layout MulticastNode.run decodes: a length-prefixed label, then value.
        if (kind == 1) {
        	byteWriter.writeString(label);
            byteWriter.writeInt(value);
        }else if (kind == 2) {
        	byteWriter.writeInt(evilCount);
            byteWriter.writeInt(goodCount);
            writeEntries(byteWriter);
            // Items go out as a count, then id, kind, tileId, color and label for each item.
            int len = items.size();
            byteWriter.writeInt(len);
            for (int i = 0; i < len; ++i) {
            	IconState item = (IconState) items.get(i);
                byteWriter.writeInt(item.id);
                byteWriter.writeInt(item.kind);
                byteWriter.writeInt(item.tileId);
                byteWriter.writeInt(item.color);
                byteWriter.writeString(item.label);
            }
        }else if (kind == 3) {
            this.writeEntries(byteWriter);
            byteWriter.writeInt(body.team);
            byteWriter.writeInt(body.mode);
            byteWriter.writeInt(body.round);
            byteWriter.writeInt(body.leftCount);
            byteWriter.writeInt(body.rightCount);
            byteWriter.writeInt(body.approveCount);
            byteWriter.writeInt(body.rejectCount);
            byteWriter.writeInt(body.successCount);
            byteWriter.writeInt(body.failCount);
            // roles must hold Integer values, because each one is cast and unboxed when it is
            // written.
            Vector roles = this.body.roles;
            int len = roles.size();
            byteWriter.writeInt(len);
            for (int i = 0; i < len; ++i) {
            	byteWriter.writeInt((Integer) roles.get(i));
            }
            Vector bodyItems = this.body.items;
            len = bodyItems.size();
            byteWriter.writeInt(len);
            for (int i = 0; i < len; ++i) {
                IconState item = (IconState) bodyItems.get(i);
                byteWriter.writeInt(item.id);
                byteWriter.writeInt(item.kind);
                byteWriter.writeInt(item.tileId);
                byteWriter.writeInt(item.color);
                byteWriter.writeInt(item.state);
                byteWriter.writeInt(item.vote);
                byteWriter.writeInt(item.questCard);
                byteWriter.writeInt(item.seenRole);
                byteWriter.writeString(item.label);
            }
        }else if (kind == 4) {
            byteWriter.writeInt(value);
            byteWriter.writeString(label);
            byteWriter.writeInt(vote);
        }else if (kind == 5) {
        	byteWriter.writeInt(value);
            byteWriter.writeString(label);
            byteWriter.writeInt(questCard);
        }
        // 4-byte length prefix followed by all written chunks
        int len = byteWriter.length;
        byte[] bb=new byte[len+4];
        byte[] buf = ByteUtil.intToBytes(len);
		for (int i = 0; i < 4; ++i) {
			// position is reused as the write index into bb, so the prefix lands at the front only
			// if it starts at 0.
			bb[byteWriter.position++] = buf[i];
		}
		for (int i = 0, len2 = byteWriter.chunks.size(); i < len2; ++i) {
			byte[] b = (byte[]) byteWriter.chunks.get(i);
			for (int j2 = 0, len3 = b.length; j2 < len3; ++j2) {
				bb[byteWriter.position++] = b[j2];
			}
		}
		return bb;
	}

	/**
	 * Writes a count, then id, playerColor and name for each ClientSession. Iterating a clone
	 * keeps the count and the records written in step even if another thread changes entries
	 * meanwhile. Entries go out in ascending key order.
	 */
	public final void writeEntries(ByteReader byteWriter) {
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
		// For example, with a count of 3 and 20 bytes left, the first entry is read; if its name
		// leaves fewer than 12 bytes, the loop stops after one entry.
		for (int i = 0; i < len && byteReader.buffer.length - byteReader.position >= 12; ++i) {
			int id=byteReader.readInt();
			ClientSession cs=new ClientSession();
			cs.id=id;
			cs.playerColor=byteReader.readInt();
			cs.name=byteReader.readString();
			entries.put(id, cs);
		}
	}

	public Packet() {}
}
