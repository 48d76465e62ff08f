/*
 * A localized message catalogue for the object store service. LocalizableFactory builds the
 * Messages instance from this interface, and each method returns one log or error text. @RuString
 * holds the Russian wording, with {0} filled from the method argument.
 */
package com.e1c.g5rt.server.service.objectstore.internal;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.blobstorage.api.ContentStorageId;

@Localizable
public interface IMessageList {
    /**
     * The one shared instance, which the other classes call as IMessageList.Messages.
     */
    IMessageList Messages = LocalizableFactory.create(IMessageList.class);

    @RuString("Стартует сервис объектного хранилища.")
    String info_starting_object_store_service();

    @RuString("Сервис объектного хранилища успешно стартовал.")
    String info_object_store_service_started();
    
	@RuString("Сервис объектного хранилища останавливается.")
    String info_stopping_object_store_service();

    @RuString("Сервис объектного хранилища успешно остановлен.")
    String info_object_store_service_stopped();

    @RuString("Не удалось запустить сервис объектного хранилища.")
    String error_failed_to_start_object_store_service();

    @RuString("Не удалось остановить сервис объектного хранилища.")
    String error_failed_to_stop_object_store_service();
    
    @RuString("Хранилище {0} не найдено.")
    String error_storage_not_found(ContentStorageId id);

    @RuString("Хранилище для приложения {0} не найдено.")
    String error_application_storages_not_found(G5ApplicationId id);
}
