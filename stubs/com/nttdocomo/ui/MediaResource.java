/* Stand-in for the DoJa phone runtime (not the real library): media data that is decoded on use(). */
package com.nttdocomo.ui;

public interface MediaResource {
    void use() throws Exception;

    void unuse();

    void dispose();
}
