package rse.ge.net;

public class RSEClientDescriptor {

	//	name and universal name of the client
	protected			String					mName,
												mUniversalName;
	
	public String getName()
		{	return mName;	}
	
	public String getUniversalName() {
		return mUniversalName;
	}
	
	/** default ctor */
	public RSEClientDescriptor() {
		// Both names start as fixed placeholders, so a fresh object's getters return non-null
		// strings.
		mName = "name";
		mUniversalName = "universal name";
	}
}
