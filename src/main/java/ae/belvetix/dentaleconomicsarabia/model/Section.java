package ae.belvetix.dentaleconomicsarabia.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A section of a folio, downloaded on its own.
 */
@DatabaseTable
public class Section extends FolioPart
{
	Section()
	{
	}

	public Section(Folio folio, String id)
	{
		super(folio, id);
	}
}
