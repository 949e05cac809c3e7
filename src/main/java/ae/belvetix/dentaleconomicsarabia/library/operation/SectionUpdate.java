package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.model.FolioPart;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Replaces an installed section's content with the server's newer version.
 */
@DatabaseTable
public class SectionUpdate extends SectionDownload
{
	/**
	 * For persistence.
	 */
	protected SectionUpdate()
	{
	}

	public SectionUpdate(Folio folio, String sectionId)
	{
		super(folio, sectionId);
	}

	@Override
	protected void doWork() throws Throwable
	{
		final FolioPart section = getFolio().getPartsMap().get(getPartId());
		if (section == null || !section.isInstalled())
		{
			throw new IllegalStateException("Section " + getPartId() + " of folio " + getFolio().getId() + " is not installed, so it cannot be updated");
		}
		super.doWork();
	}
}
