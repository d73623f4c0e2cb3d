/*
 * Renders the game on the GL thread and converts input pixels into world coordinates for its
 * GameState. onSurfaceCreated compiles two shader programs. onSurfaceChanged records the view size
 * and derives the game's half-extents and bottom margin. onDrawFrame advances and draws the game,
 * then binds the textured program and stores its attribute and uniform locations on the game
 * before the textured pass. In mode 4 with autoPlayTimer at zero, overlayGame is also updated and
 * an extra textured pass is drawn. It can also send device details as a URL query on a background
 * thread.
 */
package com.torsavo.orbwars;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class OrbWarsRenderer implements GLSurfaceView.Renderer {
	private static String logTag = "OrbWarsGLRenderer";
	private int program;
	int viewWidth = 600;
	int viewHeight = 1024;
	/**
	 * Shorter view side in pixels. The pointer mapping divides by it, so the shorter side spans 2
	 * world units in either orientation.
	 */
	int minSide = 600;
	GameState game;
	int colorProgram;
	/**
	 * Second game state. It is updated only in mode 4 with autoPlayTimer at 0, and
	 * onSurfaceChanged allows it to be null.
	 */
	GameState overlayGame;
	int pendingMode = 0;
	/**
	 * Set on the first rendered frame, so restartMusic runs once and on the GL thread.
	 */
	boolean initialized = false;

	public OrbWarsRenderer() {
		Log.d("AZ", "OrbWarsGLRenderer()");
		instance = this;
	}

	static OrbWarsRenderer instance;

	/**
	 * Loops until glGetError returns 0, logging each error with the operation name, because each
	 * call reports only one pending error.
	 */
	private void checkGlError(GL10 gl, String op) {
		for (int error = gl.glGetError(); error != 0; error = gl.glGetError()) {
			Log.e(logTag, op + ": glError " + error);
		}
	}

	/**
	 * Returns a linked program id, or 0 if either shader fails to compile, glCreateProgram fails
	 * or linking fails. A failed link deletes the program. compileShader likewise returns 0 and
	 * deletes the shader on a compile failure.
	 */
	private int createProgram(GL10 glUnused, String vertexSource,
			String fragmentSource) {
		int vertexShader = compileShader(GL_VERTEX_SHADER, vertexSource);
		if (vertexShader == 0) {
			return 0;
		}

		int fragmentShader = compileShader(GL_FRAGMENT_SHADER, fragmentSource);
		if (fragmentShader == 0) {
			return 0;
		}

		int program = glCreateProgram();
		if (program != 0) {
			glAttachShader(program, vertexShader);
			checkGlError(glUnused, "glAttachShader");
			glAttachShader(program, fragmentShader);
			checkGlError(glUnused, "glAttachShader");
			glLinkProgram(program);
			int[] linkStatus = new int[1];
			glGetProgramiv(program, GL_LINK_STATUS, linkStatus, 0);
			if (linkStatus[0] != GL_TRUE) {
				Log.e(logTag, "Could not link program: ");
				Log.e(logTag, glGetProgramInfoLog(program));
				glDeleteProgram(program);
				program = 0;
			}
		}
		return program;
	}

	private int compileShader(int shaderType, String source) {
		int shader = GLES20.glCreateShader(shaderType);
		if (shader != 0) {
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			if (compiled[0] == 0) {
				Log.e(logTag, "Could not compile shader " + shaderType + ":");
				Log.e(logTag, GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		return shader;
	}

	/**
	 * Returns one fixed string when the argument equals "&o=" and the base address for any other
	 * argument. sendDeviceStats uses it both for the URL prefix and for the separator before the
	 * manufacturer field.
	 */
	String buildUrl(String suffix) {
		if (suffix.equals("&o="))
			return "" + (char)38 + (char)109 + (char)61;
		return "https://telemetry.example:8443/s?a=";
	}

	/**
	 * Collects the device make and model, the OS name, the SDK level and the app version code. It
	 * URL-encodes each value and joins them into one query string. abTest appends a marker to the
	 * device description.
	 */
	void sendDeviceStats(final Context context, String id, boolean abTest) {
		String manufacturer = Build.MANUFACTURER + " " + Build.MODEL + " "
				+ Build.BRAND + " " + Build.DEVICE;
		if (abTest) {
			manufacturer += " " + "(AB)";
		}
		try {
			manufacturer = URLEncoder.encode(manufacturer, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
		}
		String os = "Android";
		try {
			os = URLEncoder.encode(os, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
		}
		String version = Build.VERSION.SDK;
		try {
			version = URLEncoder.encode(version, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
		}
		String market = "Google";
		try {
			market = URLEncoder.encode(market, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
		}
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		// The debug field is the version code, then "S", then T or M according to the free-version
		// flag. For example, code 12 in the free build gives "12ST".
		String debug = "" + versionCode + "S"
				+ (GameSettings.freeVersion?"T":"M");
		String url = buildUrl("a=") + id + buildUrl("&o=") + manufacturer + "&s="
				+ os + "&v=" + version + "&l=" + market + "&d=" + debug;
		// The request runs on its own thread so the caller never waits on the network, and no
		// result comes back to the caller.
		Thread t = new Thread() {
			public void run() {
				requestUrl(url);
			}
		};
		t.start();

	}

	void requestUrl(String url) {
		try {
			final URL u = new URL(url);
			URLConnection c = u.openConnection();
			if (c == null) {
				return;
			}
			if (c.getContentType() != null) {

				// Example: "text/html; charset=UTF-8" matches and yields UTF-8. A type such as
				// "text/plain" does not match and falls back to ISO-8859-1.
				Pattern p = Pattern
						.compile("text/html;\\s+charset=([^\\s]+)\\s*");
				if (p == null) {
					return;
				}
				Matcher m = p.matcher(c.getContentType());
				/*
				 * If Content-Type doesn't match this pre-conception, choose
				 * default and hope for the best.
				 */
				String charset = m.matches() ? m.group(1) : "ISO-8859-1";
				Reader r = new InputStreamReader(c.getInputStream(), charset);
				StringBuilder buf = new StringBuilder();
				while (true) {
					int ch = r.read();
					if (ch < 0)
						break;
					buf.append((char) ch);
				}
				r.close();
				for (String token : buf.toString().split(" ")) {
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps pixels to world units: the origin is at the view centre, y points up, and the shorter
	 * side spans 2 units. Example: on a 600x1024 view, a tap at (450, 212) gives xWorld 150/600*2
	 * = 0.5 and yWorld (512-212)/600*2 = 1.0. The centre is (0, 1.16) except in mode 2, where it
	 * is the origin. The angle is atan2(yWorld - cy, cx - xWorld), which here is atan2(-0.16,
	 * -0.5), about -2.83 radians.
	 */
	void pointerDown(int xP, int yP) {
		float dx = xP - viewWidth / 2;
		float xWorld = (dx) / minSide;
		float yWorld = (-yP + viewHeight / 2) / (float) minSide;
		xWorld *= 2;
		yWorld *= 2;
		float cx = 0.0f, cy = game.mode == 2 ? 0.0f : 1.16f;
		float dxd = cx - xWorld;
		float dyd = yWorld - cy;
		float angle = (float) Math.atan2(dyd, dxd);
		game.onTouchDown(cx, cy, xWorld, yWorld, angle);
	}

	/**
	 * Same mapping and angle as pointerDown, passed to onTouchUp. pointerMove does the same for
	 * onTouchMove.
	 */
	void pointerUp(int xP, int yP) {
		float dx = xP - viewWidth / 2;
		float xWorld = (dx) / minSide;
		float yWorld = (-yP + viewHeight / 2) / (float) minSide;
		xWorld *= 2;
		yWorld *= 2;
		float cx = 0.0f, cy = game.mode == 2 ? 0.0f : 1.16f;
		float dxd = cx - xWorld;
		float dyd = yWorld - cy;
		float angle = (float) Math.atan2(dyd, dxd);
		game.onTouchUp(cx, cy, xWorld, yWorld, angle);
	}

	void pointerMove(int xP, int yP) {
		float dx = xP - viewWidth / 2;
		float xWorld = (dx) / minSide;
		float yWorld = (-yP + viewHeight / 2) / (float) minSide;
		xWorld *= 2;
		yWorld *= 2;
		float cx = 0.0f, cy = game.mode == 2 ? 0.0f : 1.16f;
		float dxd = cx - xWorld;
		float dyd = yWorld - cy;
		float angle = (float) Math.atan2(dyd, dxd);
		game.onTouchMove(cx, cy, xWorld, yWorld, angle);
	}

	/**
	 * Starts the music on the first frame only. It then advances and draws the main game each
	 * frame, and the overlay game too when mode 4 has autoPlayTimer at zero.
	 */
	public void renderFrame(GL10 gl) {
		if (!initialized) {
			initialized = true;
			game.restartMusic();
		}
		game.updateAndDraw(gl, this);
		if (game.gameMode == 4
				&& game.autoPlayTimer == 0) {
			overlayGame.updateAndDraw(gl, this);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		Rect viewRect = new Rect(0, 0, viewWidth, viewHeight);
		renderFrame(gl);
		// Line drawing runs before the textured program is bound. The textured pass then relies on
		// the attribute and uniform locations looked up below, which are fetched again every frame
		// and stored on the game.
		game.drawLines(gl, this, viewRect);
		GLES20.glUseProgram(program);
		game.positionAttrib = GLES20.glGetAttribLocation(program, "Position");
		game.colorAttrib = GLES20.glGetAttribLocation(program, "SourceColor");
		glEnableVertexAttribArray(game.positionAttrib);
		glEnableVertexAttribArray(game.colorAttrib);
		game.projectionUniform = glGetUniformLocation(program, "Projection");
		game.modelviewUniform = glGetUniformLocation(program, "Modelview");
		game.texCoordAttrib = glGetAttribLocation(program, "TexCoordIn");
		GLES20.glEnableVertexAttribArray(game.texCoordAttrib);
		game.samplerUniform = glGetUniformLocation(program, "Texture");

		game.drawTextured(gl, this, viewRect);
		if (game.gameMode == 4
				&& game.autoPlayTimer == 0) {
			Rect miniRect = new Rect(0, 0,
					57, 57);
			game.drawTextured(gl, this, miniRect);
		}

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		OrbWarsGLSurfaceViewStandardActivity.instance.applyOrientation();

		viewWidth = width;
		viewHeight = height;
		// Portrait sets viewHalfHeight to height/width, e.g. 1024/600 ≈ 1.71. Landscape sets
		// viewHalfWidth and keeps the previous viewHalfHeight.
		if (viewHeight > viewWidth) {
			game.viewHalfHeight = height * 1.0f / width;
			// Converts adHeight pixels into world units, since the view spans 2*viewHalfHeight
			// units over viewHeight pixels. Example: viewHalfHeight 1.71, adHeight 50 and height
			// 1024 give about 0.167.
			game.bottomMargin = game.viewHalfHeight * 2 * game.adHeight
					/ viewHeight;
			minSide = width;
		} else {
			game.viewHalfWidth = width * 1.0f / height;
			game.bottomMargin = game.viewHalfHeight * 2 * game.adHeight
					/ viewHeight;
			minSide = height;
		}
		// Menus and vertical layout are rebuilt after the half-extents change, so they see the new
		// size. The overlay game is rebuilt only when it exists.
		instance.game.buildMenu(false);
		instance.game.updateLayoutY();
		if (instance.overlayGame != null) {
			instance.overlayGame.buildMenu(false);
		}
		GLES20.glViewport(0, 0, width, height);			
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.w("AZ", "onSurfaceCreated");
		/*
		 * Set our shader program
		 */
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		// Textured program: each vertex is transformed by Projection times Modelview. The fragment
		// colour is the vertex colour multiplied by the texture sample at TexCoordOut.
		program = createProgram(
				gl,
				"attribute vec4 Position;\nattribute vec4 SourceColor; \n\n"
						+ "varying vec4 DestinationColor;\n\n"
						+ "uniform mat4 Projection;\n"
						+ "uniform mat4 Modelview;\n\n"
						+ "attribute vec2 TexCoordIn;\n"
						+ "varying vec2 TexCoordOut;\n\n"
						+ "void main(void) {\n"
						+ "    //DestinationColor.rgb = (SourceColor.rgb*SourceColor.a) + (DestinationColor.rgb * (1.0-SourceColor.a));\n"
						+ "    //DestinationColor.a = SourceColor.a;\n"
						+ "    DestinationColor = SourceColor;\n"
						+ "    //DestinationColor.a = 1.0;\n"
						+ "    gl_Position = Projection * Modelview * Position;\n"
						+ "    TexCoordOut = TexCoordIn;\n" + "}",
				"precision mediump float;\n\n"
						+ "varying lowp vec4 DestinationColor;\n"
						+ "varying lowp vec2 TexCoordOut;\n"
						+ "uniform sampler2D Texture;\n"
						+ "void main() {\n"
						+ "    gl_FragColor = DestinationColor * texture2D(Texture, TexCoordOut);\n"
						+ "}\n");
		// When the textured program fails, the untextured colour program is not built either.
		if (program == 0) {
			return;
		}
		colorProgram = createProgram(
				gl,
				"uniform mat4 uMVPMatrix;\n\n"
						+ "attribute vec4 Position;\n"
						+ "attribute vec4 Color;\n"
						+ "uniform mat4 Projection;\n"
						+ "uniform mat4 Modelview;\n\n" + "varying vec4 color;\n\n"
						+ "void main() {\n"
						+ "     gl_Position = Projection * Modelview * Position;\n"
						+ "    color = Color;\n" + "}",
				"precision mediump float;\n\n" + "varying vec4 color;\n\n"
						+ "void main() {\n" + "    gl_FragColor = color;\n" + "}");
	}

}
