package ua.cv.westward.nt2.services;

import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.model.TestResult;
import ua.cv.westward.nt2.storage.Storage;

/**
 * Base of the verification services. Instances come only from create(), which fills the fields
 * after construction, so subclass constructors cannot use them.
 */
public abstract class CheckService {
    HttpClientHolder clientHolder;
    Service2 config;
    Storage storage;

    /**
     * Creates verification service instance on the service configuration.
     * @param config service configuration
     * @param clientHolder passed to the created service
     * @param storage used for getting of context
     * @return created instance
     * @throws ServiceException if service instance could not be created
     */
    public static CheckService create(Service2 config, HttpClientHolder clientHolder,
                                      Storage storage) throws ServiceException {
        try {
            // Needs an accessible no-argument constructor. Any failure here, including a failing
            // constructor, is wrapped in ServiceException.
            CheckService checkService = config.type.serviceClass.newInstance();
            checkService.config = config;
            checkService.clientHolder = clientHolder;
            checkService.storage = storage;
            return checkService;
        } catch (Exception e) {
            String message = "Failed to instantiate the verification service class: " + e.getMessage();
            throw new ServiceException(message, e);
        }
    }

    public abstract TestResult check(Host host);

    /**
     * Valid only after create() has set storage.
     */
    protected final String getResString(int id) {
        return storage.context.getString(id);
    }

    /**
     * Integer division truncates. For example, 2_999_999 ns gives 2 ms.
     */
    protected static int elapsedMillis(long newNanos, long startNanos) {
        return (int)((newNanos - startNanos) / 1_000_000);
    }
}
