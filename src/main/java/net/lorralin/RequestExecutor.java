package net.lorralin;

import java.io.IOException;

/**
 * RequestExecutor execute HTTP requests.
 */
public interface RequestExecutor {

    /**
     * Execute http response.
     * @param request the request
     * @return the http response
     * @throws IOException the io exception
     */
    HttpResponse execute(HttpRequest request) throws IOException;

}
