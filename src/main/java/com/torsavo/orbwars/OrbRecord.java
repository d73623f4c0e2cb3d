package com.torsavo.orbwars;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Fixed binary layout. read() and write() must keep the same field order and types.
 */
public final class OrbRecord {
	int code;
	int tick;
	int frame;
	float posX;
	float posY;
	float posZ;
	int flags;
	float velX;
	float velY;
	int count;
	int index;

	public static OrbRecord read(ObjectInputStream reader) throws IOException {
		OrbRecord result = new OrbRecord();

		// code travels as a 16-bit char, so only its low 16 bits survive a round trip.
		result.code = reader.readChar();
		result.tick = reader.readInt();

		result.frame = reader.readInt();
		result.posX = reader.readFloat();
		result.posY = reader.readFloat();
		result.posZ = reader.readFloat();
		result.flags = reader.readInt();
		result.velX = reader.readFloat();
		result.velY = reader.readFloat();
		result.count = reader.readInt();
		result.index = reader.readInt();

		// Every field is read before this check so the stream stays aligned.
		if (result.code == 0) {
			return null; // a zeroed record stands for null
		}

		return result;
	}

	public static void write(ObjectOutputStream writer, OrbRecord data) throws IOException {

		// A null record is written as all zeros. Any record with code 0 reads back as null.
		if (data == null) {
			data = new OrbRecord();
		}

		writer.writeChar(data.code);
		writer.writeInt(data.tick);

		writer.writeInt(data.frame);
		writer.writeFloat(data.posX);
		writer.writeFloat(data.posY);
		writer.writeFloat(data.posZ);
		writer.writeInt(data.flags);
		writer.writeFloat(data.velX);
		writer.writeFloat(data.velY);
		writer.writeInt(data.count);
		writer.writeInt(data.index);
	}
}
