export const environment = {
  production: false,
  projectId: '${placeholder.project.designer.project.id}',
  servicePath: '${placeholder.project.xuml.service.dev.path}',
  isAuthenticator: ${placeholder.project.xuml.service.is.authenticator}
};
