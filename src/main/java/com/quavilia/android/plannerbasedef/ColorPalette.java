/*
 * Keeps three parallel 6x5 grids of packed ARGB ints, builds storage paths from a folder chosen by
 * a mutable index, and provides factories for ColorSwatch objects. newRandomSwatch picks one row
 * and column and reads the same cell from DARK_COLORS and ACCENT_COLORS, so a shade and its accent
 * stay paired. The row and column count fields are kept in step with the array sizes by hand.
 */
package com.quavilia.android.plannerbasedef;

import java.util.Random;

public class ColorPalette {

	/**
	 * Indexed as [row][column]. The values are packed ARGB stored as signed ints, which is why
	 * they print as negative numbers.
	 */
	public static int[][] LIGHT_COLORS = {
	               {-65536, -47872, -60269, -60269, -40121},
	               {-3308225, -29696, -2448096, -744352, -23296},
	               {-11179217, -16744448, -13726889, -16744320, -12799119},
	               {-16776961, -16777011, -11699247, -7896321, -12042869},
	               {-4434711, -6263308, -3730043, -7667573, -6737204},
	               {-16777216, -13619152, -10461088, -7303024, -5197648}};

	/**
	 * Same 6x5 shape as the accent grid, because newRandomSwatch indexes both with the same row
	 * and column. Each cell holds either 0xffffffff or 0xff000000.
	 */
	public static int[][] DARK_COLORS = {
		           {0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff},
		           {0xffffffff, 0xff000000, 0xff000000, 0xff000000, 0xff000000},
		           {0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000},
		           {0xff000000, 0xff000000, 0xffffffff, 0xff000000, 0xffffffff},
		           {0xffffffff, 0xffffffff, 0xff000000, 0xff000000, 0xff000000},
		           {0xffffffff, 0xffffffff, 0xff000000, 0xff000000, 0xff000000}};

	/**
	 * Must stay 6x5, because newRandomSwatch draws indices up to ACCENT_ROWS and ACCENT_COLUMNS
	 * from this grid and from DARK_COLORS.
	 */
	public static int[][] ACCENT_COLORS = {
	               {-438691827, -437500595, -436772581, -439392673, -439643841},
	               {-436625378, -436810947, -436606882, -449205670, -448278153},
	               {-445526763, -441919163, -444015185, -443434779, -443229470},
	               {-441132825, -447906822, -447906863, -444103937, -440642327},
	               {-442470924, -441942017, -437421403, -436228434, -440494948},
	               {-452984832, -446668704, -441405264, -438247200, -437194512}};
		
	/**
	 * These counts must match the array sizes. newRandomSwatch uses the ACCENT pair as exclusive
	 * bounds, so a value larger than the real size causes ArrayIndexOutOfBoundsException.
	 */
	public static int PALETTE_ROWS = 6;
	public static int PALETTE_COLUMNS = 5;
	public static int DARK_ROWS = 6;
	public static int DARK_COLUMNS = 5;
	public static int ACCENT_ROWS = 6;
	public static int ACCENT_COLUMNS = 5;

	/**
	 * folderIndex picks one entry, and each path method builds "/Example" + entry + suffix. With
	 * the default index 1, backupPath() returns "/Example/ExamplePlanner/Backup". An index outside
	 * 0..5 throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] FOLDER_NAMES = { "/ExampleDiary", "/ExamplePlanner", "/ExamplePlannerKor", "/ExamplePlannerKorAD", "/ExampleTest", "/TestUser" };
	public static int folderIndex = 1;
	public static String backupPath() {
		return "/Example" + FOLDER_NAMES[folderIndex] + "/Backup";		
	}
	public static String themePath() {
		return "/Example" + FOLDER_NAMES[folderIndex] + "/Theme";		
	}
	public static String backupMemoPath() {
		return "/Example" + FOLDER_NAMES[folderIndex] + "/BackupMemo";		
	}
	public static String backupMemorialDaysPath() {
		return "/Example" + FOLDER_NAMES[folderIndex] + "/BackupMemorialDays";		
	}

	public static int themeIndex = 1;

	/**
	 * getAccentColorB reads the same cell, [3][2], that newDefaultSwatch uses for its accent.
	 */
	public static int getDefaultColor() {
		return ACCENT_COLORS[0][1];
	}
	
	public static int getAccentColorA() {
		return ACCENT_COLORS[5][3];
	}
	
	public static int getAccentColorB() {
		return ACCENT_COLORS[3][2];
	}
	
	/**
	 * kind codes set by the factories: 0 here, 1 for random, and 2 for both warning and notice.
	 * Every factory sets color to LIGHT_COLORS[5][0].
	 */
	public static ColorSwatch newDefaultSwatch() {
		final ColorSwatch result = new ColorSwatch();
		result.color = LIGHT_COLORS[5][0];
		result.kind = 0;
		result.shade = DARK_COLORS[3][2];
		result.accent = ACCENT_COLORS[3][2];
		return result;
	}

	/**
	 * Creates a new Random on every call. nextInt's bound is exclusive, so row falls in 0..5 and
	 * column in 0..4.
	 */
	public static ColorSwatch newRandomSwatch() {
		final Random random = new Random();
		final int row = random.nextInt(ACCENT_ROWS);
		final int column = random.nextInt(ACCENT_COLUMNS);
		final ColorSwatch result = new ColorSwatch();
		result.color = LIGHT_COLORS[5][0];
		result.kind = 1;
		result.shade = DARK_COLORS[row][column];
		result.accent = ACCENT_COLORS[row][column];
		return result;
	}

	/**
	 * Another name for newRandomSwatch with the same result.
	 */
	public static ColorSwatch randomSwatch() {
		return ColorPalette.newRandomSwatch();
	}
	
	/**
	 * Uses cell [5][3], the same accent that getAccentColorA returns.
	 */
	public static ColorSwatch newWarningSwatch() {
		final ColorSwatch result = new ColorSwatch();
		result.color = LIGHT_COLORS[5][0];
		result.kind = 2;
		result.shade = DARK_COLORS[5][3];
		result.accent = ACCENT_COLORS[5][3];
		return result;
	}

	/**
	 * Sets kind to 2 like the warning swatch, so only shade and accent tell a notice from a
	 * warning.
	 */
	public static ColorSwatch newNoticeSwatch() {
		final ColorSwatch result = new ColorSwatch();
		result.color = LIGHT_COLORS[5][0];
		result.kind = 2;
		result.shade = DARK_COLORS[5][4];
		result.accent = ACCENT_COLORS[5][4];
		return result;
	}
}
