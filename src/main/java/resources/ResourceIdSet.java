package resources;

/** Resource ids, named after their hex values. */
public final class ResourceIdSet {
	/**
	 * Each value must equal the hex in its name.
	 */
	public static final int id7f0f0004 = 2131689476;
	public static final int id7f0f011b = 2131689755;
	public static final int id7f0f0127 = 2131689767;
	public static final int id7f0f0128 = 2131689768;
}
