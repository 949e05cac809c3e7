/*
 * Holds what every downloadable folio part shares: the owning folio, stored as a foreign column,
 * and whether the part is installed.
 */
package ae.belvetix.dentaleconomicsarabia.model;

import ae.belvetix.dentaleconomicsarabia.utils.ModificationKey;

import com.j256.ormlite.field.DatabaseField;

/**
 * A separately downloadable part of a folio.
 */
public abstract class FolioPart extends ContentImpl
{
	@DatabaseField(foreign = true, columnName = "folio")
	protected Folio _folio;

	@DatabaseField(columnName = "installed")
	protected boolean _installed;

	protected FolioPart()
	{
	}

	protected FolioPart(Folio folio, String id)
	{
		_folio = folio;
		_id = id;
	}

	public boolean isInstalled()
	{
		return _installed;
	}

	/**
	 * Changes only the field in memory; the change reaches the database when the part is
	 * persisted, as Folio.persist does.
	 */
	public void setInstalled(ModificationKey key, boolean installed)
	{
		_installed = installed;
	}
}
