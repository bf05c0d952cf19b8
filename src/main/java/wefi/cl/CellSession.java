package wefi.cl;

/**
 * 
 * This class contains the "Create Cell Connection Session" information sent from the Client to the server
 * "Create Session" Client-to-Server API
 *
 */
public class CellSession extends ConnSession 
{
	/**
	 * Adds cellular details to ConnSession; fields unset by the sender arrive as 0 or null.
	 */
	private static final long serialVersionUID = 1L;
	private int	cellTech;
	private	int	cellSubTech; // 2G/3G/4G etc
    /**
     * Held as an int, not a boolean, so a sender may use values beyond 0 and 1.
     */
    private	int cellTechChanged; // the tech changed during this session
    private int mobileHs;
    /**
     * One entry per sub-technology seen; the array is kept by reference and may be null.
     */
    private CellSubTechData cellSubTechDataList[];

	// Getters / Setters region start
	public	int	 getCellTech         	()                      {	return cellTech;    }
	public	void setCellTech         	(int  tech)             {	this.cellTech = tech;       }
	public	int	 getCellSubTech         ()                      {	return cellSubTech;    }
	public	void setCellSubTech         (int  subTech)             {	this.cellSubTech = subTech;       }
	public int getCellTechChanged() {
		return cellTechChanged;
	}
	public void setCellTechChanged(int cellTechChanged) {
		this.cellTechChanged = cellTechChanged;
	}
	
	public int getMobileHs() {
    return mobileHs;
  }

    public void setMobileHs(int mobileHs) {
        this.mobileHs = mobileHs;
    }
    public CellSubTechData[] getCellSubTechDataList() {
        return cellSubTechDataList;
    }
    public void setCellSubTechDataList(CellSubTechData[] cellSubTechDataList) {
        this.cellSubTechDataList = cellSubTechDataList;
    }
}
