/*
 * Stores one orb's fields as a fixed sequence of values on Java object streams, with a zeroed
 * record standing for null.
 */
package com.torsavo.orbwars;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class OrbRecord {
	int code;
	int traceRow;
	int traceColumn;
	float posX;
	float posY;
	float angle;
	int side;
	float targetX;
	float targetY;
	int row;
	int column;

	/**
	 * Reads the eleven values in write's order, and reads all of them before checking code, so the
	 * stream stays aligned even for a null record.
	 */
	public static OrbRecord read(ObjectInputStream reader) throws IOException {
		OrbRecord result = new OrbRecord();

		// code goes through as a 16-bit char, so only values 0 to 65535 round-trip unchanged.
		result.code = reader.readChar();
		result.traceRow = reader.readInt();

		result.traceColumn = reader.readInt();
		result.posX = reader.readFloat();
		result.posY = reader.readFloat();
		result.angle = reader.readFloat();
		result.side = reader.readInt();
		result.targetX = reader.readFloat();
		result.targetY = reader.readFloat();
		result.row = reader.readInt();
		result.column = reader.readInt();

		if (result.code == 0) {
			return null; // a zeroed record stands for null
		}

		return result;
	}

	public static void write(ObjectOutputStream writer, OrbRecord data) throws IOException {

		// A null record is written as a new object with all fields zero.
		if (data == null) {
			data = new OrbRecord();
		}

		writer.writeChar(data.code);
		writer.writeInt(data.traceRow);

		writer.writeInt(data.traceColumn);
		writer.writeFloat(data.posX);
		writer.writeFloat(data.posY);
		writer.writeFloat(data.angle);
		writer.writeInt(data.side);
		writer.writeFloat(data.targetX);
		writer.writeFloat(data.targetY);
		writer.writeInt(data.row);
		writer.writeInt(data.column);
	}
}
