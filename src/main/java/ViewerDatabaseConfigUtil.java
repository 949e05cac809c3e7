import ae.belvetix.dentaleconomicsarabia.library.operation.FolioArchive;
import ae.belvetix.dentaleconomicsarabia.library.operation.FolioDownload;
import ae.belvetix.dentaleconomicsarabia.library.operation.FolioUpdate;
import ae.belvetix.dentaleconomicsarabia.library.operation.SectionDownload;
import ae.belvetix.dentaleconomicsarabia.library.operation.SectionUpdate;
import ae.belvetix.dentaleconomicsarabia.library.preview.FolioPreviewRecord;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.model.OtherFolioPart;
import ae.belvetix.dentaleconomicsarabia.model.Section;
import ae.belvetix.dentaleconomicsarabia.model.Subscription;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

//You can generate the config file by editing the var CLASSES to include all of the data entities and running the main method of this file
public class ViewerDatabaseConfigUtil extends OrmLiteConfigUtil
{
	/**
	 * Every persisted entity must be listed here. A class missing from this array gets no entry in
	 * the generated config file.
	 */
	private static final Class<?>[] CLASSES = new Class[]
	{
		FolioPreviewRecord.class,
		Folio.class,
		Article.class,
		Section.class,
		OtherFolioPart.class,
		SectionDownload.class,
		FolioDownload.class,
		FolioUpdate.class,
		FolioArchive.class,
		SectionUpdate.class,
		Subscription.class
	};

	public static void main(String[] args) throws Exception
	{
		// Writes the ORMLite table config to ormlite_config.txt. Rerun this after changing an
		// entity class or this array so the file matches.
		writeConfigFile("ormlite_config.txt", CLASSES);
	}
}
