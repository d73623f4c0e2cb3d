/*
 * Matrix and vector values for the GLES20 uniforms that drawLines and drawTextured set. Matrices
 * are column-major float[16] as glUniformMatrix4fv takes them, and each operation multiplies on
 * the right, so a translate followed by a rotate turns the piece about its own origin.
 */
package com.torsavo.orbwars;

import android.opengl.Matrix;

final class Geometry {

	static final class Vector3 {
		final float x, y, z;

		Vector3(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}
	}

	static final class Matrix4 {
		private final float[] values = new float[16];

		Matrix4() {
			Matrix.setIdentityM(values, 0);
		}

		float[] getValues() {
			return values;
		}

		void translate(Vector3 v) {
			Matrix.translateM(values, 0, v.x, v.y, v.z);
		}

		/** Turns by the given degrees about the z axis. */
		void rotate(float degrees) {
			Matrix.rotateM(values, 0, degrees, 0, 0, 1);
		}

		/**
		 * The game's world has +x toward the screen's left and +y up, and callers pass
		 * (-width, width, height, -height), so both pairs are swapped against glOrtho.
		 */
		void ortho(float left, float right, float bottom, float top, float near, float far) {
			float[] projection = new float[16];
			Matrix.orthoM(projection, 0, right, left, top, bottom, near, far);
			float[] product = new float[16];
			Matrix.multiplyMM(product, 0, values, 0, projection, 0);
			System.arraycopy(product, 0, values, 0, 16);
		}
	}
}
