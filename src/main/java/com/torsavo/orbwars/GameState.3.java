/*
 * Holds the mutable state of one game and draws it with OpenGL ES 2.0. loadGame refills the fields
 * from the save2.dat stream in a fixed order: scalars, trail records, timers, orb lists and nine
 * 35 by 35 grids, and then deletes the file. getSpinDirection and getTurnDirection turn angle22
 * into -1, 0 or 1, and rewrite angle22 when they find 888 in it. drawLines clears the frame,
 * activates the shader and caches locations in fields, and drawTextured reuses those fields
 * without clearing, so it draws on top of what drawLines left.
 */
package com.torsavo.orbwars;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.CharBuffer;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class GameState {

	/**
	 * Shared by every instance; drawTextured binds orbTexture for the rotor and orbs, and
	 * boardTexture for the board and overlay.
	 */
	static int orbTexture;
	static int boardTexture;
	static CharBuffer[] charBuffers = new CharBuffer[3];

	// Shader attribute and uniform locations
	int positionAttrib;
	int colorAttrib;
	int projectionUniform;
	int modelviewUniform;
	/**
	 * texCoordAttrib and textureUniform are read by drawTextured, but drawLines does not refresh
	 * them.
	 */
	int texCoordAttrib;
	int textureUniform;

	Label titleLabel;
	Label scoreLabel;
	Label levelLabel;
	Label bestScoreLabel;
	Label statusLabel;
	Label timeLabel;
	Label movesLabel;
	Label comboLabel;
	Label bonusLabel;

	int layoutIndex;
	int hintCount;
	float fadeAlpha;
	int level;
	long startTime;
	float zoom;
	long elapsedTime;

	// GL buffer handles
	int orbVertexBuffer;
	int rotorVertexBuffer;
	int boardVertexBuffer;
	int overlayVertexBuffer;
	int lineVertexBuffer;
	int quadIndexBuffer;
	int lineIndexBuffer;

	// Records of one long followed by three floats each
	List<Object> trail;

	// Element counts for the buffers above
	int orbQuadCount;
	/**
	 * The quad counts are multiplied by six indices when drawn, while lineIndexCount is already an
	 * index count and is used as it is.
	 */
	int rotorQuadCount;
	int boardQuadCount;
	int overlayQuadCount;
	int lineIndexCount;

	boolean soundOn;
	int gameMode;
	float[] cameraPosition;
	float[] colorValues;
	/**
	 * loadGame fills tileMap and the eight cell grids below as 35 by 35, so each needs at least
	 * that size before loading.
	 */
	char[][] tileMap;
	float[][] cellOffsetX;
	float[][] cellOffsetY;
	float[][] cellScale;
	float[][] cellAngle;
	float[][] cellSpeed;
	float[][] cellAlpha;
	float[][] cellTimer;
	float[][] cellSpin;
	/**
	 * loadGame writes indices 10 through 20, so the array needs at least 21 slots.
	 */
	short[] upTileHits;
	float[] shakeOffsets;
	int lives;
	boolean editorMode;
	int combo;
	float gravity;
	int difficulty;
	int savedGameMode;
	int savedDifficulty;
	int orbCount;
	long playTime;
	long pauseTime;
	long score;
	long bestScore;
	int cursorCell;
	float cursorX;
	float cursorY;
	int targetCell;
	int targetRow;
	float targetX;
	float targetY;
	/**
	 * Angle in radians; the draw and direction methods check for 888 before using it.
	 */
	float angle22;
	float viewWidth;
	float viewHeight;
	List<Orb> activeOrbs;
	List<Orb> flyingBalls;
	/**
	 * Keys come from readString, and loadGame clears the map before refilling it.
	 */
	Map<String, Float> labelTimers;
	List<Orb> collectedOrbs;

	// Restores a saved game from save2.dat and deletes the save afterwards
	void loadGame() {
		ObjectInputStream stream = null;
		FileInputStream fileStream = null;
		try {
			// With no save, openFileInput throws FileNotFoundException, which is an IOException,
			// so the catch block runs and the finally block still deletes the path.
			fileStream = OrbWarsGLSurfaceViewStandardActivity.context.openFileInput("save2.dat");
			stream = new ObjectInputStream(fileStream);
			// Read order and types must match the writer exactly; this int, two longs below and
			// the last three ints are read only to keep the stream aligned.
			stream.readInt();
			savedGameMode = gameMode = stream.readInt();
			savedDifficulty = difficulty = stream.readInt();
			level = stream.readInt();
			startTime = stream.readLong();
			elapsedTime = stream.readLong();
			playTime = stream.readLong();
			stream.readLong();
			stream.readLong();
			angle22 = stream.readFloat();
			cameraPosition[0] = stream.readFloat();
			cameraPosition[1] = stream.readFloat();
			cameraPosition[2] = stream.readFloat();
			// Each record appends four boxed entries, a Long then three Floats, so n records add
			// 4n items.
			int trailCount = stream.readInt();
			for (int i = 0; i < trailCount; i++) {
				trail.add(stream.readLong());
				trail.add(stream.readFloat());
				trail.add(stream.readFloat());
				trail.add(stream.readFloat());
			}
			orbCount = stream.readInt();
			combo = stream.readInt();
			lives = stream.readInt();
			// Only a byte of exactly 1 turns sound on.
			soundOn = stream.readByte() == 1;
			score = stream.readLong();
			// Labels may not exist yet, so their text is set only when present; the numeric fields
			// are set either way.
			if (scoreLabel != null) {
				scoreLabel.text = "" + score;
			}
			bestScore = stream.readLong();
			if (bestScoreLabel != null) {
				bestScoreLabel.text = "" + bestScore;
			}
			cursorCell = stream.readInt();
			cursorX = stream.readFloat();
			cursorY = stream.readFloat();
			targetCell = stream.readInt();
			targetRow = stream.readInt();
			targetX = stream.readFloat();
			targetY = stream.readFloat();
			// Timers, active orbs and flying orbs are cleared first, so the save replaces them
			// rather than merging.
			labelTimers.clear();
			int timerCount = stream.readInt();
			for (int i = 0; i < timerCount; i++) {
				String key = readString(stream);
				float value = stream.readFloat();
				labelTimers.put(key, value);
			}
			activeOrbs.clear();
			int activeCount = stream.readInt();
			for (int i = 0; i < activeCount; i++) {
				// Orb.read consumes each orb's bytes from the same stream, so counts and orbs must
				// stay interleaved in this order.
				Orb orb = Orb.read(stream);
				activeOrbs.add(orb);
			}
			flyingBalls.clear();
			int flyingCount = stream.readInt();
			for (int i = 0; i < flyingCount; i++) {
				Orb orb = Orb.read(stream);
				flyingBalls.add(orb);
			}
			int collectedCount = stream.readInt();
			for (int i = 0; i < collectedCount; i++) {
				Orb orb = Orb.read(stream);
				collectedOrbs.add(orb);
			}
			int skippedCount = stream.readInt();
			for (int i = 0; i < skippedCount; i++) {}
			// Nine grids of 1225 values each follow in the loops' row-then-column order: chars for
			// tileMap, then floats for the eight cell grids.
			for (int i = 0; i < 35; i++) {
				for (int k = 0; k < 35; k++) {
					tileMap[i][k] = stream.readChar();
				}
			}
			for (int i = 0; i < 35; i++) {
				for (int k = 0; k < 35; k++) {
					// Y offsets come before X offsets in the file; swapping these blocks would
					// load each into the other.
					cellOffsetY[i][k] = stream.readFloat();
				}
			}
			for (int i = 0; i < 35; i++) {
				for (int k = 0; k < 35; k++) {
					cellOffsetX[i][k] = stream.readFloat();
				}
			}
			for (int i = 0; i < 35; i++) {
				for (int k = 0; k < 35; k++) {
					cellScale[i][k] = stream.readFloat();
				}
			}
			for (int i = 0; i < 35; i++) {
				for (int k = 0; k < 35; k++) {
					cellAngle[i][k] = stream.readFloat();
				}
			}
			for (int i = 0; i < 35; i++) {
				for (int k = 0; k < 35; k++) {
					cellSpeed[i][k] = stream.readFloat();
				}
			}
			for (int i = 0; i < 35; i++) {
				for (int k = 0; k < 35; k++) {
					cellAlpha[i][k] = stream.readFloat();
				}
			}
			for (int i = 0; i < 35; i++) {
				for (int k = 0; k < 35; k++) {
					cellTimer[i][k] = stream.readFloat();
				}
			}
			for (int i = 0; i < 35; i++) {
				for (int k = 0; k < 35; k++) {
					cellSpin[i][k] = stream.readFloat();
				}
			}
			layoutIndex = stream.readInt();
			for (int i = 10; i <= 20; i++) {
				// Eleven ints for indices 10 to 20 inclusive, each narrowed to short, so 32768
				// becomes -32768.
				upTileHits[i] = (short) stream.readInt();
			}
			// Any value other than 123 is only logged, and loading goes on.
			if (stream.readInt() != 123) {
				Log.e("123", "123 ERRORR!!!!!!!!!!!!");
			}
			stream.readInt();
			stream.readInt();
			stream.readInt();
			// pauseTime is reset rather than loaded, and the message is shown only after every
			// read above succeeded.
			pauseTime = 0L;
			showMessage(null, null, "GAME CONTINUED");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("read", e.getMessage() + " " + e.getStackTrace()[0].getLineNumber());
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
				if (fileStream != null) {
					fileStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Deletion sits in finally, so the save is removed after success, a failed read or an
			// uncaught exception alike.
			OrbWarsGLSurfaceViewStandardActivity.context.getFileStreamPath("save2.dat").delete();
		}
	}

	/**
	 * Returns 0 unless gravity is exactly 1. When angle22 holds 888, it resets the angle to 0 and
	 * returns 0, and from then on drawTextured draws the rotor. Otherwise an angle below about pi
	 * gives -1 and the rest give 1: 1.0 gives -1 and 4.0 gives 1.
	 */
	public int getSpinDirection() {

		if (gravity == 1) {
			if (angle22 == 888f) {
				angle22 = 0;
				return 0;
			} else if (angle22 < 3.1415925F) {
				return -1;
			} else {
				return 1;
			}
		}

		return 0;
	}

	/**
	 * Draws the rotor, orbs, board and overlay in that order. It calls neither glUseProgram nor
	 * glClear, so it relies on the program and locations a preceding drawLines left active.
	 */
	public void drawTextured(GL10 gl, ShaderProgram program, Rect rect) {
		Geometry.Matrix4 projection = new Geometry.Matrix4();
		projection.ortho(-viewWidth, viewWidth, viewHeight, -viewHeight, -1.0F, 1.0F);
		GLES20.glUniformMatrix4fv(projectionUniform, 1, false, projection.getValues(), 0);
		Geometry.Matrix4 modelview = new Geometry.Matrix4();
		modelview.translate(new Geometry.Vector3(0.0F, 0.0F, -1.0F));
		GLES20.glUniformMatrix4fv(modelviewUniform, 1, false, modelview.getValues(), 0);
		GLES20.glBlendColor(1.0F, 1.0F, 1.0F, 1.0F);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glEnable(GLES20.GL_BLEND);
		// Multiplying by 1.0 changes nothing, so each edge of rect passes through as an int.
		GLES20.glViewport((int) (rect.left * 1.0F), (int) (rect.top * 1.0F), (int) (rect.width() * 1.0F),
				(int) (rect.height() * 1.0F));
		GLES20.glUniform1i(textureUniform, 0);
		// The rotating piece is drawn only while an angle is set
		if (angle22 != 888.0F) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, orbTexture);
			Geometry.Matrix4 rotorModelview = new Geometry.Matrix4();
			// In mode 2 the rotor sits at the origin; every other mode lifts it 1.16 units along
			// y.
			if (gameMode == 2) {
				rotorModelview.translate(new Geometry.Vector3(0.0F, 0.0F, -1.0F));
			} else {
				rotorModelview.translate(new Geometry.Vector3(0.0F, 1.16F, -1.0F));
			}
			// Radians to degrees: pi gives 180 and pi/2 gives 90.
			rotorModelview.rotate(angle22 / 2.0F / 3.1415925F * 360.0F);
			GLES20.glUniformMatrix4fv(modelviewUniform, 1, false, rotorModelview.getValues(), 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, rotorVertexBuffer);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, quadIndexBuffer);
			// Interleaved vertices of nine floats, 36 bytes: three position floats at offset 0,
			// four color floats at 12 and two texture coordinates at 28.
			GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 36, 0);
			GLES20.glVertexAttribPointer(colorAttrib, 4, GLES20.GL_FLOAT, false, 36, 12);
			GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 36, 28);
			// Six indices per quad make two triangles, so ten quads draw 60 indices from the
			// shared index buffer.
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, rotorQuadCount * 6, GLES20.GL_UNSIGNED_SHORT, 0);
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, orbTexture);
		Geometry.Matrix4 orbModelview = new Geometry.Matrix4();
		orbModelview.translate(new Geometry.Vector3(0.0F, 0.0F, -1.0F));
		GLES20.glUniformMatrix4fv(modelviewUniform, 1, false, orbModelview.getValues(), 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, orbVertexBuffer);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, quadIndexBuffer);
		GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 36, 0);
		GLES20.glVertexAttribPointer(colorAttrib, 4, GLES20.GL_FLOAT, false, 36, 12);
		GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 36, 28);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, orbQuadCount * 6, GLES20.GL_UNSIGNED_SHORT, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, boardTexture);
		Geometry.Matrix4 boardModelview = new Geometry.Matrix4();
		boardModelview.translate(new Geometry.Vector3(0.0F, 0.0F, -1.0F));
		GLES20.glUniformMatrix4fv(modelviewUniform, 1, false, boardModelview.getValues(), 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, boardVertexBuffer);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, quadIndexBuffer);
		GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 36, 0);
		GLES20.glVertexAttribPointer(colorAttrib, 4, GLES20.GL_FLOAT, false, 36, 12);
		GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 36, 28);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, boardQuadCount * 6, GLES20.GL_UNSIGNED_SHORT, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, boardTexture);
		Geometry.Matrix4 overlayModelview = new Geometry.Matrix4();
		overlayModelview.translate(new Geometry.Vector3(0.0F, 0.0F, -1.0F));
		GLES20.glUniformMatrix4fv(modelviewUniform, 1, false, overlayModelview.getValues(), 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, overlayVertexBuffer);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, quadIndexBuffer);
		GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 36, 0);
		GLES20.glVertexAttribPointer(colorAttrib, 4, GLES20.GL_FLOAT, false, 36, 12);
		GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 36, 28);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, overlayQuadCount * 6, GLES20.GL_UNSIGNED_SHORT, 0);
	}

	/**
	 * Returns 0 unless gravity is 1. A set angle strictly between pi/2 and 3pi/2 gives 1, for
	 * example 3.0. Any other set angle, including exactly pi/2, gives -1. When angle22 holds 888,
	 * it is set to 3pi/2 and the method returns 0.
	 */
	public int getTurnDirection() {
		if (gravity == 1) {
			if (angle22 != 888f && (angle22 > 1.5707963F && angle22 < 4.712389F))
				return 1;
			else if (angle22 != 888f
					&& !(angle22 > 1.5707963F && angle22 < 4.712389F))
				return -1;
			else
				angle22 = 4.712389F;
		}

		return 0;
	}

	/**
	 * Clears to opaque black, activates the program and refreshes the four cached locations that
	 * drawTextured later reuses. It then draws lineIndexCount indices as GL_LINES, two per
	 * segment.
	 */
	public void drawLines(GL10 gl, ShaderProgram program, Rect rect) {
		GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glUseProgram(program.programId);
		checkGlError(gl, "glUseProgram");
		positionAttrib = GLES20.glGetAttribLocation(program.programId, "Position");
		colorAttrib = GLES20.glGetAttribLocation(program.programId, "Color");
		GLES20.glEnableVertexAttribArray(positionAttrib);
		GLES20.glEnableVertexAttribArray(colorAttrib);
		projectionUniform = GLES20.glGetUniformLocation(program.programId, "Projection");
		modelviewUniform = GLES20.glGetUniformLocation(program.programId, "Modelview");
		Geometry.Matrix4 projection = new Geometry.Matrix4();
		projection.ortho(-viewWidth, viewWidth, viewHeight, -viewHeight, -1.0F, 1.0F);
		GLES20.glUniformMatrix4fv(projectionUniform, 1, false, projection.getValues(), 0);
		Geometry.Matrix4 modelview = new Geometry.Matrix4();
		modelview.translate(new Geometry.Vector3(0.0F, 0.0F, -1.0F));
		GLES20.glUniformMatrix4fv(modelviewUniform, 1, false, modelview.getValues(), 0);
		GLES20.glBlendColor(1.0F, 1.0F, 1.0F, 1.0F);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glViewport((int) (rect.left * 1.0F), (int) (rect.top * 1.0F), (int) (rect.width() * 1.0F),
				(int) (rect.height() * 1.0F));
		Geometry.Matrix4 lineModelview = new Geometry.Matrix4();
		lineModelview.translate(new Geometry.Vector3(0.0F, 0.0F, -1.0F));
		GLES20.glUniformMatrix4fv(modelviewUniform, 1, false, lineModelview.getValues(), 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, lineVertexBuffer);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, lineIndexBuffer);
		// Line vertices are eight floats, 32 bytes: a four-component position at offset 0 and a
		// color at 16.
		GLES20.glVertexAttribPointer(positionAttrib, 4, GLES20.GL_FLOAT, false, 32, 0);
		GLES20.glVertexAttribPointer(colorAttrib, 4, GLES20.GL_FLOAT, false, 32, 16);
		GLES20.glDrawElements(GLES20.GL_LINES, lineIndexCount * 1, GLES20.GL_UNSIGNED_SHORT, 0);
		checkGlError(gl, "glDrawElements");
	}

}
