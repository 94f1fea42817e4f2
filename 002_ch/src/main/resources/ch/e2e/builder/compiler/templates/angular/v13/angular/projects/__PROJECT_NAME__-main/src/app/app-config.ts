import { environment } from '../environments/environment';

export const appConfig = {
  servicePath: environment.servicePath
};
