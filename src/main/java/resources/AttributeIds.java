/*
 * Pairs int arrays of attribute ids with constants that give positions inside them. A constant
 * named attrsXOfNIndexK equals K and indexes the array attrsXOfN, so
 * attrs01010034Of22[attrs01010034Of22Index1] is 2130903093. Each array lists its values in
 * ascending order and has as many elements as its Of suffix says. Every Index constant is below
 * that length. Only some positions have a constant: attrs7f03003aOf29 has none for 4, 5, 6, 8 or
 * 11.
 */
package resources;

/**
 * Attribute sets, named after their first attribute id and their length,
 * and the positions of attributes within them.
 */
public final class AttributeIds {

	/**
	 * Positions in the 29-element attrs7f03003aOf29. For example, Index12 picks 2130903187 and
	 * Index28 picks the last value, 2130903389.
	 */
	public static final int attrs7f03003aOf29Index0 = 0;
	public static final int attrs7f03003aOf29Index1 = 1;
	public static final int attrs7f03003aOf29Index2 = 2;
	public static final int attrs7f03003aOf29Index3 = 3;
	public static final int attrs7f03003aOf29Index7 = 7;
	public static final int attrs7f03003aOf29Index9 = 9;
	public static final int attrs7f03003aOf29Index10 = 10;
	public static final int attrs7f03003aOf29Index12 = 12;
	public static final int attrs7f03003aOf29Index13 = 13;
	public static final int attrs7f03003aOf29Index14 = 14;
	public static final int attrs7f03003aOf29Index15 = 15;
	public static final int attrs7f03003aOf29Index17 = 17;
	public static final int attrs7f03003aOf29Index20 = 20;
	public static final int attrs7f03003aOf29Index22 = 22;
	public static final int attrs7f03003aOf29Index25 = 25;
	public static final int attrs7f03003aOf29Index26 = 26;
	public static final int attrs7f03003aOf29Index27 = 27;
	public static final int attrs7f03003aOf29Index28 = 28;

	/**
	 * A one-element array only has position 0, so this constant and the next one can only ever be
	 * 0.
	 */
	public static final int attrs010100b3Of1Index0 = 0;

	public static final int attrs0101013fOf1Index0 = 0;

	/**
	 * attrs7f03003aOf6 shares its first two values with attrs7f03003aOf29, which is why both names
	 * start the same and only the Of suffix tells them apart. Each constant must go with its own
	 * array: position 2 holds 2130903100 in the Of29 array but 2130903127 in this one.
	 */
	public static final int attrs7f03003aOf6Index0 = 0;
	public static final int attrs7f03003aOf6Index2 = 2;
	public static final int attrs7f03003aOf6Index3 = 3;
	public static final int attrs7f03003aOf6Index4 = 4;
	public static final int attrs7f03003aOf6Index5 = 5;

	/**
	 * Both positions of attrs7f030099Of2, holding 2130903193 and 2130903228.
	 */
	public static final int attrs7f030099Of2Index0 = 0;
	public static final int attrs7f030099Of2Index1 = 1;

	/**
	 * Position 0 holds 16842994, the only value in attrs010100f2Of8 below two billion, and
	 * positions 1 to 7 hold the larger values.
	 */
	public static final int attrs010100f2Of8Index0 = 0;
	public static final int attrs010100f2Of8Index1 = 1;
	public static final int attrs010100f2Of8Index2 = 2;
	public static final int attrs010100f2Of8Index3 = 3;
	public static final int attrs010100f2Of8Index4 = 4;
	public static final int attrs010100f2Of8Index5 = 5;
	public static final int attrs010100f2Of8Index6 = 6;
	public static final int attrs010100f2Of8Index7 = 7;

	/**
	 * Only positions 1 to 3 have constants. Position 0, which holds 16843033, has none.
	 */
	public static final int attrs01010119Of4Index1 = 1;
	public static final int attrs01010119Of4Index2 = 2;
	public static final int attrs01010119Of4Index3 = 3;

	/**
	 * The value at position 0 here, 16843074, is also at position 2 of attrs01010124Of14, so the
	 * same id sits at different indexes in different arrays.
	 */
	public static final int attrs01010142Of4Index0 = 0;
	public static final int attrs01010142Of4Index1 = 1;
	public static final int attrs01010142Of4Index2 = 2;
	public static final int attrs01010142Of4Index3 = 3;

	/**
	 * attrs01010034Of7 and attrs01010034Of22 both start with 16842804, so the Of suffix is what
	 * tells them apart.
	 */
	public static final int attrs01010034Of7Index0 = 0;
	public static final int attrs01010034Of7Index1 = 1;
	public static final int attrs01010034Of7Index2 = 2;
	public static final int attrs01010034Of7Index3 = 3;
	public static final int attrs01010034Of7Index4 = 4;
	public static final int attrs01010034Of7Index5 = 5;
	public static final int attrs01010034Of7Index6 = 6;

	/**
	 * Position 0 of attrs01010034Of22 has no constant, and neither do positions 16, 17, 20 and 21.
	 * Those four hold 2130903201, 2130903210, 2130903358 and 2130903369, which also end
	 * attrs01010095Of16, where Index12 to Index15 do name them.
	 */
	public static final int attrs01010034Of22Index1 = 1;
	public static final int attrs01010034Of22Index2 = 2;
	public static final int attrs01010034Of22Index3 = 3;
	public static final int attrs01010034Of22Index4 = 4;
	public static final int attrs01010034Of22Index5 = 5;
	public static final int attrs01010034Of22Index6 = 6;
	public static final int attrs01010034Of22Index7 = 7;
	public static final int attrs01010034Of22Index8 = 8;
	public static final int attrs01010034Of22Index9 = 9;
	public static final int attrs01010034Of22Index10 = 10;
	public static final int attrs01010034Of22Index11 = 11;
	public static final int attrs01010034Of22Index12 = 12;
	public static final int attrs01010034Of22Index13 = 13;
	public static final int attrs01010034Of22Index14 = 14;
	public static final int attrs01010034Of22Index15 = 15;
	public static final int attrs01010034Of22Index18 = 18;
	public static final int attrs01010034Of22Index19 = 19;

	/**
	 * Only 14 of the 127 positions are named: 0, 1, 86 and 116 to 126. Index86 picks 2130903283
	 * and Index126 picks the last value, 2130903413.
	 */
	public static final int attrs01010057Of127Index0 = 0;
	public static final int attrs01010057Of127Index1 = 1;
	public static final int attrs01010057Of127Index86 = 86;
	public static final int attrs01010057Of127Index116 = 116;
	public static final int attrs01010057Of127Index117 = 117;
	public static final int attrs01010057Of127Index118 = 118;
	public static final int attrs01010057Of127Index119 = 119;
	public static final int attrs01010057Of127Index120 = 120;
	public static final int attrs01010057Of127Index121 = 121;
	public static final int attrs01010057Of127Index122 = 122;
	public static final int attrs01010057Of127Index123 = 123;
	public static final int attrs01010057Of127Index124 = 124;
	public static final int attrs01010057Of127Index125 = 125;
	public static final int attrs01010057Of127Index126 = 126;

	/**
	 * The single position of attrs7f03002fOf1.
	 */
	public static final int attrs7f03002fOf1Index0 = 0;

	/**
	 * This array and the next are both four long and start one apart, 16843016 and 16843015. Each
	 * array has its own positions, even though their constants carry the same numbers.
	 */
	public static final int attrs01010108Of4Index0 = 0;
	public static final int attrs01010108Of4Index1 = 1;
	public static final int attrs01010108Of4Index2 = 2;
	public static final int attrs01010108Of4Index3 = 3;

	public static final int attrs01010107Of4Index0 = 0;
	public static final int attrs01010107Of4Index1 = 1;
	public static final int attrs01010107Of4Index2 = 2;
	public static final int attrs01010107Of4Index3 = 3;

	/**
	 * attrs010100afOf9 and attrs010100afOf30 share the first value 16842927 but nothing else at
	 * position 1. Index1 gives 16842948 here but 16843072 in the 30-element array.
	 */
	public static final int attrs010100afOf9Index0 = 0;
	public static final int attrs010100afOf9Index1 = 1;
	public static final int attrs010100afOf9Index2 = 2;
	public static final int attrs010100afOf9Index3 = 3;
	public static final int attrs010100afOf9Index4 = 4;
	public static final int attrs010100afOf9Index5 = 5;
	public static final int attrs010100afOf9Index6 = 6;
	public static final int attrs010100afOf9Index7 = 7;
	public static final int attrs010100afOf9Index8 = 8;

	/**
	 * Both positions of attrs010102acOf2, which holds 16843436 and 16843437.
	 */
	public static final int attrs010102acOf2Index0 = 0;
	public static final int attrs010102acOf2Index1 = 1;

	/**
	 * Five of these six values also appear in attrs01010002Of23, but at other positions. For
	 * example, Index1 here gives 16842960, while attrs01010002Of23Index1 gives 16842766.
	 */
	public static final int attrs0101000eOf6Index0 = 0;
	public static final int attrs0101000eOf6Index1 = 1;
	public static final int attrs0101000eOf6Index2 = 2;
	public static final int attrs0101000eOf6Index3 = 3;
	public static final int attrs0101000eOf6Index4 = 4;
	public static final int attrs0101000eOf6Index5 = 5;

	/**
	 * Every position of the 23-element array is named. Positions 0 to 12 hold values below two
	 * billion, and positions 13 to 22 hold the larger ones.
	 */
	public static final int attrs01010002Of23Index0 = 0;
	public static final int attrs01010002Of23Index1 = 1;
	public static final int attrs01010002Of23Index2 = 2;
	public static final int attrs01010002Of23Index3 = 3;
	public static final int attrs01010002Of23Index4 = 4;
	public static final int attrs01010002Of23Index5 = 5;
	public static final int attrs01010002Of23Index6 = 6;
	public static final int attrs01010002Of23Index7 = 7;
	public static final int attrs01010002Of23Index8 = 8;
	public static final int attrs01010002Of23Index9 = 9;
	public static final int attrs01010002Of23Index10 = 10;
	public static final int attrs01010002Of23Index11 = 11;
	public static final int attrs01010002Of23Index12 = 12;
	public static final int attrs01010002Of23Index13 = 13;
	public static final int attrs01010002Of23Index14 = 14;
	public static final int attrs01010002Of23Index15 = 15;
	public static final int attrs01010002Of23Index16 = 16;
	public static final int attrs01010002Of23Index17 = 17;
	public static final int attrs01010002Of23Index18 = 18;
	public static final int attrs01010002Of23Index19 = 19;
	public static final int attrs01010002Of23Index20 = 20;
	public static final int attrs01010002Of23Index21 = 21;
	public static final int attrs01010002Of23Index22 = 22;

	/**
	 * Only positions 1, 5, 7 and 8 are named. Index1 picks 16843052 and Index8 picks 2130903340.
	 */
	public static final int attrs010100aeOf9Index1 = 1;
	public static final int attrs010100aeOf9Index5 = 5;
	public static final int attrs010100aeOf9Index7 = 7;
	public static final int attrs010100aeOf9Index8 = 8;

	/**
	 * Position 1, which holds 16843465, has no constant. Index0 picks 16843126, which is also at
	 * position 1 of attrs010100b2Of5.
	 */
	public static final int attrs01010176Of3Index0 = 0;
	public static final int attrs01010176Of3Index2 = 2;

	/**
	 * Both positions of attrs7f0300efOf2, which holds 2130903279 and 2130903282.
	 */
	public static final int attrs7f0300efOf2Index0 = 0;
	public static final int attrs7f0300efOf2Index1 = 1;

	/**
	 * All 17 positions of attrs010100daOf17 are named, from Index0 (16842970) to Index16
	 * (2130903402).
	 */
	public static final int attrs010100daOf17Index0 = 0;
	public static final int attrs010100daOf17Index1 = 1;
	public static final int attrs010100daOf17Index2 = 2;
	public static final int attrs010100daOf17Index3 = 3;
	public static final int attrs010100daOf17Index4 = 4;
	public static final int attrs010100daOf17Index5 = 5;
	public static final int attrs010100daOf17Index6 = 6;
	public static final int attrs010100daOf17Index7 = 7;
	public static final int attrs010100daOf17Index8 = 8;
	public static final int attrs010100daOf17Index9 = 9;
	public static final int attrs010100daOf17Index10 = 10;
	public static final int attrs010100daOf17Index11 = 11;
	public static final int attrs010100daOf17Index12 = 12;
	public static final int attrs010100daOf17Index13 = 13;
	public static final int attrs010100daOf17Index14 = 14;
	public static final int attrs010100daOf17Index15 = 15;
	public static final int attrs010100daOf17Index16 = 16;

	/**
	 * All five positions are named, and Index4 picks 2130903288, a value also found in
	 * attrs7f03003aOf29 and attrs010100afOf30.
	 */
	public static final int attrs010100b2Of5Index0 = 0;
	public static final int attrs010100b2Of5Index1 = 1;
	public static final int attrs010100b2Of5Index2 = 2;
	public static final int attrs010100b2Of5Index3 = 3;
	public static final int attrs010100b2Of5Index4 = 4;

	/**
	 * All 14 positions of attrs01010124Of14 are named, and Index2 picks 16843074.
	 */
	public static final int attrs01010124Of14Index0 = 0;
	public static final int attrs01010124Of14Index1 = 1;
	public static final int attrs01010124Of14Index2 = 2;
	public static final int attrs01010124Of14Index3 = 3;
	public static final int attrs01010124Of14Index4 = 4;
	public static final int attrs01010124Of14Index5 = 5;
	public static final int attrs01010124Of14Index6 = 6;
	public static final int attrs01010124Of14Index7 = 7;
	public static final int attrs01010124Of14Index8 = 8;
	public static final int attrs01010124Of14Index9 = 9;
	public static final int attrs01010124Of14Index10 = 10;
	public static final int attrs01010124Of14Index11 = 11;
	public static final int attrs01010124Of14Index12 = 12;
	public static final int attrs01010124Of14Index13 = 13;

	/**
	 * Positions 6 to 9, which hold 16843105 to 16843108, have no constants. Index10 picks 16843692
	 * and Index11 picks 16844165.
	 */
	public static final int attrs01010095Of16Index0 = 0;
	public static final int attrs01010095Of16Index1 = 1;
	public static final int attrs01010095Of16Index2 = 2;
	public static final int attrs01010095Of16Index3 = 3;
	public static final int attrs01010095Of16Index4 = 4;
	public static final int attrs01010095Of16Index5 = 5;
	public static final int attrs01010095Of16Index10 = 10;
	public static final int attrs01010095Of16Index11 = 11;
	public static final int attrs01010095Of16Index12 = 12;
	public static final int attrs01010095Of16Index13 = 13;
	public static final int attrs01010095Of16Index14 = 14;
	public static final int attrs01010095Of16Index15 = 15;

	/**
	 * Every position except 1 is named. Position 1 holds 16843072.
	 */
	public static final int attrs010100afOf30Index0 = 0;
	public static final int attrs010100afOf30Index2 = 2;
	public static final int attrs010100afOf30Index3 = 3;
	public static final int attrs010100afOf30Index4 = 4;
	public static final int attrs010100afOf30Index5 = 5;
	public static final int attrs010100afOf30Index6 = 6;
	public static final int attrs010100afOf30Index7 = 7;
	public static final int attrs010100afOf30Index8 = 8;
	public static final int attrs010100afOf30Index9 = 9;
	public static final int attrs010100afOf30Index10 = 10;
	public static final int attrs010100afOf30Index11 = 11;
	public static final int attrs010100afOf30Index12 = 12;
	public static final int attrs010100afOf30Index13 = 13;
	public static final int attrs010100afOf30Index14 = 14;
	public static final int attrs010100afOf30Index15 = 15;
	public static final int attrs010100afOf30Index16 = 16;
	public static final int attrs010100afOf30Index17 = 17;
	public static final int attrs010100afOf30Index18 = 18;
	public static final int attrs010100afOf30Index19 = 19;
	public static final int attrs010100afOf30Index20 = 20;
	public static final int attrs010100afOf30Index21 = 21;
	public static final int attrs010100afOf30Index22 = 22;
	public static final int attrs010100afOf30Index23 = 23;
	public static final int attrs010100afOf30Index24 = 24;
	public static final int attrs010100afOf30Index25 = 25;
	public static final int attrs010100afOf30Index26 = 26;
	public static final int attrs010100afOf30Index27 = 27;
	public static final int attrs010100afOf30Index28 = 28;
	public static final int attrs010100afOf30Index29 = 29;

	/**
	 * Only the first and last positions are named: Index0 picks 16842752 and Index4 picks
	 * 2130903370.
	 */
	public static final int attrs01010000Of5Index0 = 0;
	public static final int attrs01010000Of5Index4 = 4;

	/**
	 * All three positions of attrs010100d4Of3.
	 */
	public static final int attrs010100d4Of3Index0 = 0;
	public static final int attrs010100d4Of3Index1 = 1;
	public static final int attrs010100d4Of3Index2 = 2;

	/**
	 * All three positions of attrs010100d0Of3, whose first value 16842960 also appears in
	 * attrs0101000eOf6 and attrs01010002Of23.
	 */
	public static final int attrs010100d0Of3Index0 = 0;
	public static final int attrs010100d0Of3Index1 = 1;
	public static final int attrs010100d0Of3Index2 = 2;


	/////////////////////////////////////////////////////////////////////////

	public static final int[] attrs7f03003aOf29 = {
		2130903098, 2130903099, 2130903100, 2130903144, 2130903145, 2130903146, 2130903147, 2130903148,
		2130903149, 2130903152, 2130903165, 2130903166, 2130903187, 2130903215, 2130903216, 2130903217,
		2130903218, 2130903219, 2130903227, 2130903232, 2130903261, 2130903272, 2130903288, 2130903301,
		2130903302, 2130903342, 2130903345, 2130903380, 2130903389
	};
	/**
	 * Each one-element array holds only the id its name starts with, so its Index0 constant reads
	 * that id back.
	 */
	public static final int[] attrs010100b3Of1 = { 16842931 };
	public static final int[] attrs0101013fOf1 = { 16843071 };
	public static final int[] attrs7f03003aOf6 = {
		2130903098, 2130903099, 2130903127, 2130903215, 2130903345, 2130903389
	};
	public static final int[] attrs7f030099Of2 = { 2130903193, 2130903228 };
	public static final int[] attrs010100f2Of8 = {
		16842994, 2130903112, 2130903113, 2130903250, 2130903251, 2130903269, 2130903328, 2130903329
	};
	public static final int[] attrs01010119Of4 = { 16843033, 2130903336, 2130903378, 2130903379 };
	public static final int[] attrs01010142Of4 = { 16843074, 2130903375, 2130903376, 2130903377 };
	public static final int[] attrs01010034Of7 = {
		16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
	};
	public static final int[] attrs01010034Of22 = {
		16842804, 2130903093, 2130903094, 2130903095, 2130903096, 2130903097, 2130903170, 2130903171,
		2130903172, 2130903173, 2130903175, 2130903176, 2130903177, 2130903178, 2130903188, 2130903199,
		2130903201, 2130903210, 2130903236, 2130903245, 2130903358, 2130903369
	};
	/**
	 * The largest array, whose 127 values are all distinct and ascending. The first two are below
	 * two billion and the rest run from 2130903040 up.
	 */
	public static final int[] attrs01010057Of127 = {
		16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045,
		2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054,
		2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062,
		2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070,
		2130903071, 2130903072, 2130903075, 2130903080, 2130903081, 2130903082, 2130903083, 2130903092,
		2130903104, 2130903105, 2130903106, 2130903107, 2130903108, 2130903109, 2130903115, 2130903116,
		2130903123, 2130903124, 2130903131, 2130903132, 2130903133, 2130903134, 2130903135, 2130903136,
		2130903137, 2130903138, 2130903139, 2130903141, 2130903150, 2130903156, 2130903161, 2130903162,
		2130903167, 2130903169, 2130903180, 2130903181, 2130903183, 2130903184, 2130903186, 2130903217,
		2130903226, 2130903246, 2130903247, 2130903248, 2130903249, 2130903252, 2130903253, 2130903254,
		2130903255, 2130903256, 2130903257, 2130903258, 2130903259, 2130903260, 2130903283, 2130903284,
		2130903285, 2130903287, 2130903289, 2130903306, 2130903307, 2130903308, 2130903309, 2130903315,
		2130903318, 2130903320, 2130903321, 2130903333, 2130903334, 2130903354, 2130903359, 2130903360,
		2130903361, 2130903362, 2130903363, 2130903364, 2130903365, 2130903366, 2130903367, 2130903368,
		2130903390, 2130903391, 2130903392, 2130903393, 2130903401, 2130903404, 2130903405, 2130903406,
		2130903407, 2130903408, 2130903409, 2130903410, 2130903411, 2130903412, 2130903413
	};
	public static final int[] attrs7f03002fOf1 = { 2130903087 };
	public static final int[] attrs01010108Of4 = { 16843016, 2130903120, 2130903121, 2130903122 };
	public static final int[] attrs01010107Of4 = { 16843015, 2130903110, 2130903117, 2130903118 };
	public static final int[] attrs010100afOf9 = {
		16842927, 16842948, 16843046, 16843047, 16843048, 2130903166, 2130903168, 2130903266, 2130903325
	};
	public static final int[] attrs010102acOf2 = { 16843436, 16843437 };
	public static final int[] attrs0101000eOf6 = {
		16842766, 16842960, 16843156, 16843230, 16843231, 16843232
	};
	/**
	 * Values here must stay at their positions, because inserting or removing one shifts every
	 * later index, and every attrs01010002Of23IndexK constant would then point at a different id.
	 */
	public static final int[] attrs01010002Of23 = {
		16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
		16843235, 16843236, 16843237, 16843375, 2130903053, 2130903073, 2130903074, 2130903089, 2130903143,
		2130903221, 2130903222, 2130903275, 2130903324, 2130903394
	};
	public static final int[] attrs010100aeOf9 = {
		16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903300, 2130903340
	};
	public static final int[] attrs01010176Of3 = { 16843126, 16843465, 2130903278 };
	public static final int[] attrs7f0300efOf2 = { 2130903279, 2130903282 };
	public static final int[] attrs010100daOf17 = {
		16842970, 16843039, 16843296, 16843364, 2130903126, 2130903142, 2130903153, 2130903214,
		2130903223, 2130903237, 2130903303, 2130903304, 2130903313, 2130903314, 2130903341, 2130903346,
		2130903402
	};
	public static final int[] attrs010100b2Of5 = { 16842930, 16843126, 16843131, 16843362, 2130903288 };
	public static final int[] attrs01010124Of14 = {
		16843044, 16843045, 16843074, 2130903327, 2130903335, 2130903350, 2130903351, 2130903355,
		2130903372, 2130903373, 2130903374, 2130903395, 2130903396, 2130903397
	};
	public static final int[] attrs01010095Of16 = {
		16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
		16843108, 16843692, 16844165, 2130903201, 2130903210, 2130903358, 2130903369
	};
	/**
	 * Shares its first value 16842927 with attrs010100afOf9. Entries from 2130903144 to 2130903149
	 * also appear in attrs7f03003aOf29, at positions 3 to 8.
	 */
	public static final int[] attrs010100afOf30 = {
		16842927, 16843072, 2130903111, 2130903128, 2130903129, 2130903144, 2130903145, 2130903146,
		2130903147, 2130903148, 2130903149, 2130903261, 2130903262, 2130903263, 2130903267, 2130903270,
		2130903271, 2130903288, 2130903342, 2130903343, 2130903344, 2130903380, 2130903381, 2130903382,
		2130903383, 2130903384, 2130903385, 2130903386, 2130903387, 2130903388
	};
	public static final int[] attrs01010000Of5 = { 16842752, 16842970, 2130903280, 2130903281, 2130903370 };
	public static final int[] attrs010100d4Of3 = { 16842964, 2130903101, 2130903102 };
	/**
	 * The last array. Position 0 holds 16842960, and positions 1 and 2 hold 16842994 and 16842995.
	 */
	public static final int[] attrs010100d0Of3 = { 16842960, 16842994, 16842995 };
}
