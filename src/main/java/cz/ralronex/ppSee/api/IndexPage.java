package cz.ralronex.ppSee.api;

/** One index page of the album. */
public interface IndexPage
{
	/** Details of the page. */
	Detail[] getDetails();
	
	/**
	 * Takes an int id, while Detail.getId gives the id as a String.
	 */
	Detail getDetail(int id);
	
	int getDetailCount();
	
	/** File name of the page. */
	String getFileName();
	
	/** Page number (0, 1, 2 ...). */
	int getNumber();
	
	/** Previous page or null. */
	IndexPage getPrevious();
	
	/** Next page or null. */
	IndexPage getNext();
}
